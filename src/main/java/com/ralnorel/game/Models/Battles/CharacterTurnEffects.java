/*
 * Plain per-turn effect totals: attack and defense buffs, stun and poison flags, and poison
 * damage.
 */
package com.ralnorel.game.Models.Battles;

public class CharacterTurnEffects {
    public int attackBuff;
    public int defenseBuff;
    public boolean isStunned;
    public boolean isPoisoned;
    public int poisonDamage;
}
