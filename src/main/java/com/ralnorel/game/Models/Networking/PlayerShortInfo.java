/*
 * Short player summary holding zone, gold, max level, steps, a mutable CharacterData party list,
 * the name and a simulation flag.
 */
package com.ralnorel.game.Models.Networking;

import com.ralnorel.game.Models.CharacterData;

import java.util.ArrayList;

public class PlayerShortInfo {
    public int Zone;
    public int Gold;
    public int MaxLevel;
    public int Steps;
    public ArrayList<CharacterData> PlayerParty;
    public String PlayerName;
    public boolean IsSimulation;
}
