/*
 * Works out one hit from attacker to defender. It sums base attack and defense with every active
 * effect state, adds a bonus while the defender is defending, scales the attack by the skill's
 * modifier and floors the damage at 1. It then makes independent Math.random rolls for a critical
 * hit, poison and stun, and stores the outcome in a DamageToEnemy. Because of the random rolls,
 * the same inputs can give different results.
 */
package com.ralnorel.game.Helpers;

import com.ralnorel.game.Constants.GameSettings;
import com.ralnorel.game.Models.Battles.CharacterEffectState;
import com.ralnorel.game.Models.Battles.DamageToEnemy;
import com.ralnorel.game.Models.CharacterSkill;

public class DamageCalculator
{
    public static DamageToEnemy calculateDamage(com.ralnorel.game.Actors.Character attacker,
            com.ralnorel.game.Actors.Character defender, CharacterSkill skill)
    {
        DamageToEnemy result = new DamageToEnemy();
        result.skillUsed = skill;

        int attack = attacker.getCharacterData().AttackDamage;

        // The attackDamage of each effect state is added to the attack, so several effects stack
        // additively.
        for(CharacterEffectState effect : attacker.getEffectStates())
        {
            attack = attack + effect.attackDamage;
        }

        int defense = defender.getCharacterData().Defense;

        // Defense gets the same additive treatment from the defender's own effect states.
        for(CharacterEffectState effect : defender.getEffectStates())
        {
            defense = defense + effect.defense;
        }

        // defending
        if (defender.isDefending())
        {
            // The bonus is based on base Defense, not the effect-adjusted value. The int cast
            // truncates, so with a modifier of 0.5 and Defense 1 it would be 0; the next line
            // raises that to 1, so defending always adds at least one point.
            int defendBonus = (int)(GameSettings.DEFEND_TURN_DEFENSE_MODIFIER * defender.getCharacterData().Defense);

            if (defendBonus <= 0) defendBonus = 1;

            defense += defendBonus;
        }

        // skill
        attack = (int)(attack * skill.SkillAttackModifier);

        // get damage:
        if (attack <= defense)
            result.DamageAmount = 1;
        else
            result.DamageAmount = attack - defense;

        // critical roll?
        double chance = Math.random();
        // CriticalChance is a percentage, so 25 becomes 0.25. Math.random lies in [0,1), so a
        // chance of 0 never crits and 100 always does.
        double criticalTheshold = (((double)attacker.getCharacterData().CriticalChance) / 100);

        // Damage is already floored at 1 and only then doubled, so a critical hit deals at least
        // 2. For example, attack 10 with modifier 1.5 gives 15, against defense 8 that is 7
        // damage, and a crit makes it 14.
        if (chance < criticalTheshold)
        {
            // its critical!
            result.DamageAmount *= 2;
            result.IsCritical = true;
        }

        // attaching PSN effect
        if (skill.CanPoison)
        {
            // 20% chance to roll PSN
            if (Math.random() < GameSettings.POISON_CHANCE) result.IsPoison = true;
        }

        // attaching stun effect
        if (skill.CanStun)
        {
            // The stun roll is separate from the poison roll, so one hit can both poison and stun.
            if (Math.random() < GameSettings.STUN_CHANCE) result.IsStun = true;
        }

        return result;
    }
}
