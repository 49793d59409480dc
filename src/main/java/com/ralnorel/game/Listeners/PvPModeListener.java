/*
 * Callback that receives a boolean turning the mode on or off.
 */
package com.ralnorel.game.Listeners;

public interface PvPModeListener {
    void pvpMode(boolean enabled);
}
