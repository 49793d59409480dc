/*
 * Page of leaderboard entries with its type and a Total count kept apart from the array length.
 */
package com.ralnorel.game.Models.Networking;

public class Leaderboard {
    public String Type;
    public int Total;
    public LeaderboardEntry[] Entries;
}
