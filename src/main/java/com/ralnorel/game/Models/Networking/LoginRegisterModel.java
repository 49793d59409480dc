/*
 * Player name and password, both held as plain string fields.
 */
package com.ralnorel.game.Models.Networking;

public class LoginRegisterModel {
    public String PlayerName;
    public String Password;
}
