/*
 * Win, loss, max level, gold and step counts for one player, all ints.
 */
package com.ralnorel.game.Models.Networking;

public class PlayerRecord {
    public int Wins;
    public int Losses;
    public int MaxLevel;
    public int Gold;
    public int Steps;
}
