/*
 * Chat callback: chatOpened passes the ChatSession and a fresh-open flag, while iconDismissed
 * takes no arguments.
 */
package com.ralnorel.game.Listeners;

import com.ralnorel.game.Models.ChatSession;

public interface OpenChatListener {
    void chatOpened(ChatSession session, boolean isFreshOpen);
    void iconDismissed();
}
