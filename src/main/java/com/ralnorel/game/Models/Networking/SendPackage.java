/*
 * Outgoing package whose data and type fields are both strings.
 */
package com.ralnorel.game.Models.Networking;

public class SendPackage {
    public String data;
    public String type;
}
