/*
 * Full player state: name, quests, steps, world location, active party, roster, items, gold,
 * diamonds, max level and per-step regeneration rates.
 */
package com.ralnorel.game.Models;

import com.ralnorel.game.Models.World.WorldInfo;

import java.util.ArrayList;

public class PlayerInfo {
    public String PlayerName;

    public ArrayList<QuestData> Quests;
    public int Steps;
    public WorldInfo WorldLocation;
    public ArrayList<CharacterData> PlayerParty;
    public ArrayList<CharacterData> Roster;

    public ArrayList<ItemData> Items;
    public int Gold;
    public int Diamonds;
    public int MaxLevel;

    /**
     * Regeneration rates are floats, so the gain from each step can be fractional.
     */
    public float EnergyRegenPerStep;
    public float HPRegenPerStep;
}
