/*
 * Callback that takes a receiver name and the message text as two strings.
 */
package com.ralnorel.game.Listeners;

public interface SendMessageListener {
    void sendMessage(String receiver, String message);
}
