/*
 * Callback that receives the new integer value after a change.
 */
package com.ralnorel.game.Listeners;

public interface ValueChangedListener {
    void valueChanged(int newValue);
}
