/*
 * Envelope that pairs a token string with an untyped Data payload the receiver must cast.
 */
package com.ralnorel.game.Models.Networking;

public class DataPackage {
    public String Token;
    public Object Data;
}
