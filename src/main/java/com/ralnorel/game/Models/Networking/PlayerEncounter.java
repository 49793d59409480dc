/*
 * Encounter details: opponent info, a turn flag, and tournament flags with an integer price.
 */
package com.ralnorel.game.Models.Networking;

public class PlayerEncounter {
    public PlayerShortInfo PlayerInfo;
    public boolean YourTurn;
    public boolean IsTournament;
    public boolean TournamentIsDiamond;
    public int TournamentPrice;
}
