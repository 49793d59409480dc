/*
 * Leaderboard row holding the player name, max level, score, and party as a string array.
 */
package com.ralnorel.game.Models.Networking;

public class LeaderboardEntry {
    public String Player;
    public int MaxLevel;
    public int Score;
    public String[] PlayerParty;
}
