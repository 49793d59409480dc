/*
 * Token string together with player info text and gold, step and diamond counts.
 */
package com.ralnorel.game.Models.Networking;

public class TokenInfo {
    public String Token;
    public String PlayerInfo;
    public int Gold;
    public int Steps;
    public int Diamonds;
}
