/*
 * Chat session state: the other player's name, a simulation flag, its ChatIcon and the chat text.
 */
package com.ralnorel.game.Models;

import com.ralnorel.game.Actors.UI.ChatIcon;

public class ChatSession {
    public String Player;
    public boolean IsSimulation;
    public ChatIcon icon;
    public String ChatContent;
}
