/*
 * Plain holder for one status effect: poison, stun and debuff flags, the starting round, the
 * duration, attack and defense values, and a taunt flag.
 */
package com.ralnorel.game.Models.Battles;

public class CharacterEffectState {
    public boolean isPoisoned;
    public boolean isStunned;
    public boolean isDebuff;
    /**
     * Stored as a float while duration is an int, so arithmetic that mixes the two yields a float.
     */
    public float startedAtRound;
    public int duration;
    public int attackDamage;
    public int defense;
    public boolean hasTaunted;
}
