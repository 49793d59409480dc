/*
 * Key input callback: onKey carries the key as a string, while onDone and onDelete carry nothing.
 */
package com.ralnorel.game.Listeners;

public interface KeyboardListener {
    void onKey(String key);
    void onDone();
    void onDelete();
}
