/*
 * Response with a Type string and an untyped Data payload the receiver must cast.
 */
package com.ralnorel.game.Models.Networking;

public class ServerResponse {
    public String Type;
    public Object Data;
}
