/*
 * Callback pair that reports whether a server connection succeeded or failed, with no further
 * detail.
 */
package com.ralnorel.game.Listeners;

public interface ServerConnectionListener {
    void connectionSuccessfull();
    void connectionFailed();
}
