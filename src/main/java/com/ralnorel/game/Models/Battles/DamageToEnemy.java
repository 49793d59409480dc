/*
 * Plain record of one skill use against a target: the skill object and its index, the damage
 * amount, the target index, buff, stun and poison flags, and whether the hit was critical.
 */
package com.ralnorel.game.Models.Battles;

import com.ralnorel.game.Models.CharacterSkill;

public class DamageToEnemy {
    public CharacterSkill skillUsed;
    public int DamageAmount;
    public int TargetCharacterIndex;
    public boolean IsBuff;
    public boolean IsStun;
    public boolean IsPoison;
    public int SkillIndex;
    public boolean IsCritical;
}
