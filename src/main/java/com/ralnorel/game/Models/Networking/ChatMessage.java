/*
 * Chat message that pairs a player name with the message text.
 */
package com.ralnorel.game.Models.Networking;

public class ChatMessage {
    public String Player;
    public String Message;
}
