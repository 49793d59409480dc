/*
 * Plain holder that tallies one character's total damage and kill count, keyed by id and name.
 */
package com.ralnorel.game.Models.Battles;

public class BattleStats {
    public String characterId;
    public String characterName;
    public int totalDamageDone;
    public int enemiesKilled;
}
