/*
 * Friend invite holding its id, the sender's name and its age in minutes.
 */
package com.ralnorel.game.Models.Networking;

public class FriendInvite {
    public String Id;
    public String From;
    public int SentMinutesAgo;
}
