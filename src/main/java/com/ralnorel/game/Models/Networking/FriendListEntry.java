/*
 * Friend list entry holding an id, the friend's name, their PlayerRecord and an online flag.
 */
package com.ralnorel.game.Models.Networking;

public class FriendListEntry {
    public String Id;
    public String Friend;
    public PlayerRecord Record;
    public boolean IsOnline;
}
