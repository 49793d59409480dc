/*
 * Character record with identity, level and experience progress, class flags, combat stats and a
 * skill list. The constructors that take a character string assign a fresh random UUID string as
 * Id.
 */
package com.ralnorel.game.Models;

import java.util.ArrayList;
import java.util.UUID;

public class CharacterData {
    public String Id;
    public String Name;
    public int Level;
    public int Experience;
    public int NextLevelExperience;

    public int CharacterClass;
    public String Character;
    public boolean IsRanged;
    public boolean IsManaUser;

    public int AttackDamage;
    public int Defense;
    public int MaxHealth;
    public int CurrentHealth;
    public int MaxEnergy;
    public int CurrentEnergy;
    public int CriticalChance;

    public ArrayList<CharacterSkill> Skills;

    /**
     * Leaves Id, Skills and every reference field null, so callers must set them before relying on
     * them.
     */
    public CharacterData() {
    }

    public CharacterData(String character) {
        this.Character = character;
        this.Skills = new ArrayList<>();
        this.Id = UUID.randomUUID().toString();
    }

    /**
     * Stores the given list itself rather than a copy, so later changes to that list also show up
     * in Skills.
     */
    public CharacterData(String character, ArrayList<CharacterSkill> skills) {
        this.Character = character;
        this.Skills = skills;
        this.Id = UUID.randomUUID().toString();
    }
}
