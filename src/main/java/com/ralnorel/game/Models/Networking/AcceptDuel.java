/*
 * Duel reply that carries the accept decision and the inviting player's name.
 */
package com.ralnorel.game.Models.Networking;

public class AcceptDuel {
    public boolean Accept;
    public String InvitingPlayer;
}
