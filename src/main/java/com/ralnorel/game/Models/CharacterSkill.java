/*
 * Skill definition: text fields and an icon, multipliers for target and caster stats, stun, poison
 * and taunt flags, effect durations, heal modifiers, energy cost, and integer type codes.
 */
package com.ralnorel.game.Models;

public class CharacterSkill {
    public String Name;
    public String Skill;
    public String Description;
    /**
     * Stat modifiers are doubles, while heal modifiers, durations and energy cost are ints.
     */
    public double DefenseModifierOnTarget;
    public double AttackModifierOnTarget;
    public double EnergyModifierOnTarget;
    public boolean CasterTaunted;
    public double CasterAttackModifer;
    public double CasterDefenseModifier;
    public int CasterBuffEffectDuration;
    public boolean CanStun;
    public boolean CanPoison;
    public double SkillAttackModifier;
    public int EffectDuration;

    public String Icon;

    public int HealAmountModifier;
    public int CasterHealModifier;

    public int SkillType;

    public int SkillEnergyCost;
    public int SkillEnergyType;
}
