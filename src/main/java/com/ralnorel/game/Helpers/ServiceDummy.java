/*
 * Builds starting game data from fixed tables keyed by a character string: a new player's state
 * with a three-member party, each character's skill list, randomized base stats, the experience
 * needed per level, and random items. getDataFor chains three lookups (class, display name,
 * skills) and then rolls stats through setStatsForCharacter, and getStartingPlayerInfo calls it
 * once per party member. Item picks go through generateItem, which rolls a class and a type and
 * then draws from the matching ItemSettings list. The class declares no fields, so all state lives
 * in the objects it returns.
 */
package com.ralnorel.game.Helpers;

import com.ralnorel.game.Constants.CharacterClasses;
import com.ralnorel.game.Constants.EnergyTypes;
import com.ralnorel.game.Constants.GameSettings;
import com.ralnorel.game.Constants.ItemSettings;
import com.ralnorel.game.Constants.ItemTypes;
import com.ralnorel.game.Constants.SkillTypes;
import com.ralnorel.game.Models.CharacterData;
import com.ralnorel.game.Models.CharacterSkill;
import com.ralnorel.game.Models.ItemData;
import com.ralnorel.game.Models.PlayerInfo;
import com.ralnorel.game.Models.World.WorldInfo;

import java.util.ArrayList;
import java.util.Random;

/**
 * All members are static, so callers never need an instance. Each random draw in this class's own
 * code takes the Random passed in, except levelUpCharacterStats, which makes its own.
 */
public class ServiceDummy {
    /**
     * Returns a fresh player with regeneration rates, a new world location with its step counters
     * set, a level-1 party and empty roster, item and quest lists. The three party members draw
     * from randomizer in turn, so a Random seeded the same way gives the same starting stats.
     */
    public static PlayerInfo getStartingPlayerInfo(Random randomizer) {
        PlayerInfo createdPlayerInfo = new PlayerInfo();

        // Regeneration is set per step as a float fraction; HP regenerates at half the energy rate
        // (0.1 against 0.2).
        createdPlayerInfo.HPRegenPerStep = 0.1f;
        createdPlayerInfo.EnergyRegenPerStep = 0.2f;
        // The WorldInfo must exist before the step counters below are written into it, or those
        // assignments would throw a NullPointerException.
        createdPlayerInfo.WorldLocation = new WorldInfo();

        // The party is built in a fixed order (mage, archer, knight), so list index 0 is always
        // the mage; each goes through getDataFor at level 1, which also rolls its stats.
        createdPlayerInfo.PlayerParty = new ArrayList<CharacterData>();
        createdPlayerInfo.PlayerParty.add(getDataFor("mage", randomizer, 1));
        createdPlayerInfo.PlayerParty.add(getDataFor("archer", randomizer, 1));
        createdPlayerInfo.PlayerParty.add(getDataFor("knight", randomizer, 1));

        // The other lists start empty rather than null, so code that reads or adds to them works
        // before anything is gained.
        createdPlayerInfo.Roster = new ArrayList<>();
        createdPlayerInfo.Items = new ArrayList<>();
        createdPlayerInfo.Quests = new ArrayList<>();

        // The chest and portal counters take their starting values from GameSettings constants;
        // the diamond counter below is the one set from a literal in this method.
        createdPlayerInfo.WorldLocation.StepsBeforeChest = GameSettings.CREATE_CHEST_AFTER_STEPS;
        createdPlayerInfo.WorldLocation.StepsBeforePortal = GameSettings.SHOW_DUNGEON_PORTAL_AFTER_STEPS;
        createdPlayerInfo.WorldLocation.StepsBeforeDiamond = 10;

        return createdPlayerInfo;
    }

    // 1 - fighter, 2 - rogue, 3 - mage, 0 - other
    private static int getCharacterClass(String character) {
        // Maps a character string to a class constant by exact, case-sensitive equals, so "Knight"
        // falls through to the fallback; a null string throws a NullPointerException on the first
        // comparison. Two strings share each class: knight and warrior, archer and assassin, mage
        // and wizard.
        if (character.equals("knight") || character.equals("warrior"))
            return CharacterClasses.WARRIOR;
        else if (character.equals("archer") || character.equals("assassin"))
            return CharacterClasses.ROGUE;
        else if (character.equals("mage") || character.equals("wizard"))
            return CharacterClasses.MAGE;
        // Every string not matched above, including the enemy kinds such as spider, zombie or the
        // bandits, gets the ANY class.
        return CharacterClasses.ANY;
    }

    /**
     * Returns the display name for a character string. The six playable strings each map to a
     * fixed upper-case name, both bandit strings share one name, and any other string becomes its
     * own upper-case form, so "spider" shows as "SPIDER".
     */
    private static String getCharacterSpecificName(String character) {
        if (character.equals("knight"))
            return "GIRADIN";
        else if (character.equals("mage"))
            return "KATHRYNA";
        else if (character.equals("archer"))
            return "AERITH";
        else if (character.equals("assassin"))
            return "AL'ALIB";
        else if (character.equals("wizard"))
            return "ORACUS";
        else if (character.equals("warrior"))
            return "RAHGAR";
        else if (character.equals("mbandit") || character.equals("fbandit"))
            return "BANDIT";
        else
            return character.toUpperCase();
    }

    /**
     * Builds a full character for a character string: class, display name and skill list come from
     * the lookups in this class, experience starts at zero, and stats are rolled last for the
     * given level. Only setStatsForCharacter reads the level argument; the other steps depend only
     * on the string.
     */
    public static CharacterData getDataFor(String character, Random randomizer, int level) {
        // The string is passed to the constructor and also written to Character on the next line,
        // so Character holds it whatever the constructor does with it.
        CharacterData createdCharacterData = new CharacterData(character);

        // Character must be set before setStatsForCharacter runs, since that method chooses its
        // stat branch by reading cData.Character.
        createdCharacterData.Character = character; // Generate starting character data
        createdCharacterData.CharacterClass = getCharacterClass(character);
        createdCharacterData.Name = getCharacterSpecificName(character);
        // Strings that have no skill branch, such as bloodfang, get an empty list rather than
        // null.
        createdCharacterData.Skills = getSkillsForCharacter(character);

        // set experience info
        createdCharacterData.Experience = 0;
        // The threshold is computed for level 1 whatever level is passed in, so every character
        // built here needs 500 experience for its next level.
        createdCharacterData.NextLevelExperience = ServiceDummy.getNextLevelExperience(1);

        // Randomize character starting stats:
        setStatsForCharacter(createdCharacterData, randomizer, level);

        return createdCharacterData;
    }

    /**
     * Returns a new list of four skills for each known character string, matched case-sensitively;
     * any other string gives an empty list. The first entry is always a basic attack with attack
     * modifier 1, followed by three class-specific skills, so callers that index skills see the
     * same layout for every known kind.
     */
    public static ArrayList<CharacterSkill> getSkillsForCharacter(String character) {
        ArrayList<CharacterSkill> skills = new ArrayList<>();

        if (character.equals("knight")) {
            CharacterSkill basicAttack = new CharacterSkill();
            // Skill is an internal identifier string, while Name below is the text shown to the
            // player.
            basicAttack.Skill = "basic attack";
            // The newline in Name splits the label onto two lines wherever it is drawn.
            basicAttack.Name = "BASIC\nATTACK";
            // The basic attack sets no energy type or cost, so those fields keep whatever value
            // CharacterSkill gives them by default.
            basicAttack.Description = "Slash at your enemy, dealing base attack damage.";
            basicAttack.SkillType = SkillTypes.TARGET_SINGLE_ENEMY;
            // An attack modifier of 1 scales damage by one, matching the description's "base
            // attack damage".
            basicAttack.SkillAttackModifier = 1;
            basicAttack.Icon = "basic_attack.png";
            skills.add(basicAttack);

            // Shield bash pairs CanStun with EffectDuration 3, and costs 10 stamina.
            CharacterSkill shieldBash = new CharacterSkill();
            shieldBash.Skill = "shield bash";
            shieldBash.Name = "SHIELD\nBASH";
            // Descriptions embed color markup: a bracketed tag starts a color and the empty
            // brackets end it, so each tag needs its closing [] or the color runs on into later
            // text.
            shieldBash.Description = "Lunge forward with your shield, dealing reduced damage with a chance to [#f9e60c]STUN[] the enemy.";
            shieldBash.SkillType = SkillTypes.TARGET_SINGLE_ENEMY;
            shieldBash.SkillEnergyType = EnergyTypes.STAMINA;
            shieldBash.SkillEnergyCost = 10;
            shieldBash.SkillAttackModifier = 1;
            shieldBash.CanStun = true;
            shieldBash.EffectDuration = 3;
            shieldBash.Icon = "shield_bash.png";
            skills.add(shieldBash);

            // War cry targets the allied party and carries no attack modifier, so it only applies
            // its on-target multipliers of 1.2 to attack and defense for three turns.
            CharacterSkill warCry = new CharacterSkill();
            warCry.Skill = "shout";
            warCry.Name = "WAR\nCRY";
            warCry.Description = "Rally your allies to battle, increasing their [#9df66c]ATTACK[] and [#9df66c]DEFENSE[] stats for the next [#60f3f1]3 TURNS[].";
            warCry.SkillType = SkillTypes.TARGET_ALLIED_PARTY;
            warCry.SkillEnergyType = EnergyTypes.STAMINA;
            warCry.SkillEnergyCost = 8;
            warCry.AttackModifierOnTarget = 1.2;
            warCry.DefenseModifierOnTarget = 1.2;
            warCry.EffectDuration = 3;
            warCry.Icon = "war_cry.png";
            skills.add(warCry);

            // Final push puts its cost on the caster: a caster defense modifier of 0.7 lasting
            // three turns through CasterBuffEffectDuration, separate from EffectDuration, which is
            // used for effects on targets.
            CharacterSkill finalPush = new CharacterSkill();
            finalPush.Skill = "special attack";
            finalPush.Name = "FINAL\nPUSH";
            finalPush.Description = "Focus all your energy for one attack, dealing increased damage but losing [#f66c6c]DEFENSE[] for the next [#60f3f1]3 TURNS[].";
            finalPush.SkillType = SkillTypes.TARGET_SINGLE_ENEMY;
            finalPush.SkillEnergyType = EnergyTypes.STAMINA;
            finalPush.SkillEnergyCost = 15;
            finalPush.SkillAttackModifier = 1.2;
            finalPush.CasterDefenseModifier = 0.7;
            finalPush.CasterBuffEffectDuration = 3;
            finalPush.Icon = "final_push.png";
            skills.add(finalPush);
        } else if (character.equals("warrior")) {
            CharacterSkill basicAttack = new CharacterSkill();
            basicAttack.Skill = "basic attack";
            basicAttack.Name = "BASIC\nATTACK";
            basicAttack.Description = "Smash at your enemy, dealing base attack damage.";
            basicAttack.SkillType = SkillTypes.TARGET_SINGLE_ENEMY;
            basicAttack.SkillAttackModifier = 1;
            basicAttack.Icon = "basic_attack.png";
            skills.add(basicAttack);

            CharacterSkill bloodyMauling = new CharacterSkill();
            bloodyMauling.Skill = "special attack";
            bloodyMauling.Name = "BLOODY\nMAULING";
            bloodyMauling.Description = "Maul a single enemy, tasting their blood and regaining some [#9df66c]HP[]";
            bloodyMauling.SkillType = SkillTypes.TARGET_SINGLE_ENEMY;
            bloodyMauling.SkillEnergyType = EnergyTypes.STAMINA;
            bloodyMauling.SkillEnergyCost = 10;
            // Some modifiers are written as float literals (1.1f) and others as double literals;
            // Java widens floats to double on assignment, so 1.1f is stored as a value slightly
            // different from 1.1.
            bloodyMauling.SkillAttackModifier = 1.1f;
            // The caster heal here is 5, while the werewolf's similar skill uses 10.
            bloodyMauling.CasterHealModifier = 5;
            bloodyMauling.Icon = "bloody_mauling.png";
            skills.add(bloodyMauling);

            // The taunt targets the enemy party with an attack modifier of 0, so it deals no
            // scaled damage; it marks the caster as taunted for three turns through CasterTaunted
            // and CasterBuffEffectDuration.
            CharacterSkill taunt = new CharacterSkill();
            taunt.Skill = "shout";
            taunt.Name = "MOCKING\nBIRD";
            taunt.Description = "[#7d7dfa]TAUNT[] your enemies by cursing at them, forcing them to attack you for the next [#60f3f1]3 TURNS[].";
            taunt.SkillType = SkillTypes.TARGET_ENEMY_PARTY;
            taunt.SkillEnergyType = EnergyTypes.STAMINA;
            taunt.SkillEnergyCost = 8;
            taunt.SkillAttackModifier = 0;
            taunt.CasterTaunted = true;
            taunt.CasterBuffEffectDuration = 3;
            // The warrior taunt and the werewolf cry share the same icon file, so they look alike
            // in any list of skills.
            taunt.Icon = "french.png";
            skills.add(taunt);

            CharacterSkill finalPush = new CharacterSkill();
            finalPush.Skill = "special attack";
            finalPush.Name = "GO FOR\nTHE KNEES";
            finalPush.Description = "Cripple your enemy, forcing them to lose [#f66c6c]DEFENSE[] for the next [#60f3f1]TURN[].";
            finalPush.SkillType = SkillTypes.TARGET_SINGLE_ENEMY;
            finalPush.SkillEnergyType = EnergyTypes.STAMINA;
            finalPush.SkillEnergyCost = 10;
            finalPush.SkillAttackModifier = 1.2;
            finalPush.DefenseModifierOnTarget = 0.7f;
            finalPush.EffectDuration = 1;
            finalPush.Icon = "knees.png";
            skills.add(finalPush);
        } else if (character.equals("mage")) {
            CharacterSkill basicAttack = new CharacterSkill();
            basicAttack.Skill = "basic attack";
            basicAttack.Name = "BASIC\nATTACK";
            basicAttack.Description = "Send a magic bolt at your enemy, dealing base attack damage.";
            basicAttack.SkillType = SkillTypes.TARGET_SINGLE_ENEMY;
            basicAttack.SkillAttackModifier = 1;
            basicAttack.Icon = "basic_attack.png";
            skills.add(basicAttack);

            CharacterSkill curse = new CharacterSkill();
            curse.Skill = "curse";
            curse.Name = "VILE\nCURSE";
            curse.Description = "Hex your enemy, dealing damage with a chance to [#f9e60c]STUN[] and [#f75cf5]POISION[] him.";
            curse.SkillType = SkillTypes.TARGET_SINGLE_ENEMY;
            curse.SkillEnergyType = EnergyTypes.MANA;
            curse.SkillEnergyCost = 12;
            curse.SkillAttackModifier = 1.5;
            curse.CanStun = true;
            curse.CanPoison = true;
            curse.EffectDuration = 3;
            curse.Icon = "vile_curse.png";
            skills.add(curse);

            // The blizzard costs the most in this list, 25 mana, and hits the whole enemy party
            // with a 1.6 attack modifier.
            CharacterSkill blizzard = new CharacterSkill();
            blizzard.Skill = "blizzard";
            blizzard.Name = "BLIZZARD";
            blizzard.Description = "Summon the forces of nature and rain destruction over the whole enemy party.";
            blizzard.SkillType = SkillTypes.TARGET_ENEMY_PARTY;
            blizzard.SkillEnergyType = EnergyTypes.MANA;
            blizzard.SkillEnergyCost = 25;
            blizzard.SkillAttackModifier = 1.6f;
            blizzard.Icon = "blizzard.png";
            skills.add(blizzard);

            // Meditation targets the caster, costs nothing, and sets an energy modifier of 0.4,
            // which the description presents as regaining part of the mana.
            CharacterSkill meditation = new CharacterSkill();
            meditation.Skill = "meditation";
            meditation.Name = "MEDITATION";
            meditation.Description = "Calm your spirit and meditate for [#60f3f1]1 TURN[], regaining a portion of your [#60f3f1]MANA[].";
            meditation.SkillType = SkillTypes.TARGET_SELF;
            meditation.SkillEnergyType = EnergyTypes.MANA;
            meditation.SkillEnergyCost = 0;
            meditation.EnergyModifierOnTarget = 0.4;
            meditation.Icon = "meditation.png";
            skills.add(meditation);
        } else if (character.equals("wizard")) {
            CharacterSkill basicAttack = new CharacterSkill();
            basicAttack.Skill = "basic attack";
            basicAttack.Name = "BASIC\nATTACK";
            basicAttack.Description = "Send a magic bolt at your enemy, dealing base attack damage.";
            basicAttack.SkillType = SkillTypes.TARGET_SINGLE_ENEMY;
            basicAttack.SkillAttackModifier = 1;
            basicAttack.Icon = "basic_attack.png";
            skills.add(basicAttack);

            CharacterSkill curse = new CharacterSkill();
            // The variable names in this branch follow the mage's skills, but the Name and Skill
            // strings set on them are the wizard's own.
            curse.Skill = "ability1";
            curse.Name = "MALICOUS\nHEX";
            curse.Description = "Enchant your enemy, dealing damage with a chance to [#f9e60c]STUN[] and [#f75cf5]POISION[] him.";
            curse.SkillType = SkillTypes.TARGET_SINGLE_ENEMY;
            curse.SkillEnergyType = EnergyTypes.MANA;
            curse.SkillEnergyCost = 12;
            curse.SkillAttackModifier = 1.5;
            curse.CanStun = true;
            curse.CanPoison = true;
            curse.EffectDuration = 3;
            curse.Icon = "hex.png";
            skills.add(curse);

            CharacterSkill blizzard = new CharacterSkill();
            blizzard.Skill = "ability3";
            blizzard.Name = "METEOR\nSHOWER";
            blizzard.Description = "Pull an asteroid into orbit, crashing it down on the enemy party.";
            blizzard.SkillType = SkillTypes.TARGET_ENEMY_PARTY;
            blizzard.SkillEnergyType = EnergyTypes.MANA;
            blizzard.SkillEnergyCost = 25;
            blizzard.SkillAttackModifier = 1.6;
            blizzard.Icon = "meteor_shower.png";
            skills.add(blizzard);

            CharacterSkill meditation = new CharacterSkill();
            meditation.Skill = "ability2";
            meditation.Name = "HEAL";
            meditation.Description = "Summon the good spirits and heal your ally for [#9df66c]10%[] of their max HP.";
            meditation.SkillType = SkillTypes.TARGET_SINGLE_ALLY;
            meditation.SkillEnergyType = EnergyTypes.MANA;
            meditation.SkillEnergyCost = 15;
            // HealAmountModifier 10 goes with the description's "10% of their max HP"; the
            // zombie's ally heal further down uses 20.
            meditation.HealAmountModifier = 10;
            meditation.Icon = "heal.png";
            skills.add(meditation);
        } else if (character.equals("archer")) {
            CharacterSkill basicAttack = new CharacterSkill();
            basicAttack.Skill = "basic attack";
            basicAttack.Name = "BASIC\nATTACK";
            basicAttack.Description = "Shoot an arrow at your enemy, dealing base attack damage.";
            basicAttack.SkillType = SkillTypes.TARGET_SINGLE_ENEMY;
            basicAttack.SkillAttackModifier = 1;
            basicAttack.Icon = "basic_attack.png";
            skills.add(basicAttack);

            CharacterSkill deathMark = new CharacterSkill();
            deathMark.Skill = "death mark";
            deathMark.Name = "DEATH\nMARK";
            deathMark.Description = "Shoot at your enemy and leave them marked, reducing their [#f66c6c]DEFENSE[] for the next [#60f3f1]3 TURNS[].";
            deathMark.SkillType = SkillTypes.TARGET_SINGLE_ENEMY;
            deathMark.SkillEnergyType = EnergyTypes.STAMINA;
            deathMark.SkillEnergyCost = 15;
            deathMark.SkillAttackModifier = 1.0;
            // A defense modifier of 0.5 goes with a description of reduced defense, so values
            // below 1 on a target stand for reductions in these lists and values above 1 for
            // boosts.
            deathMark.DefenseModifierOnTarget = 0.5;
            deathMark.EffectDuration = 3;
            deathMark.Icon = "death_mark.png";
            skills.add(deathMark);

            CharacterSkill piercingShot = new CharacterSkill();
            piercingShot.Skill = "piercing shot";
            piercingShot.Name = "PIERCING\nSHOT";
            piercingShot.Description = "Sharpen your arrows and pierce through your enemy, reducing their [#f66c6c]ATTACK[] for the next [#60f3f1]3 TURNS[].";
            piercingShot.SkillType = SkillTypes.TARGET_SINGLE_ENEMY;
            piercingShot.SkillEnergyType = EnergyTypes.STAMINA;
            piercingShot.SkillEnergyCost = 10;
            piercingShot.SkillAttackModifier = 1.2;
            // An attack modifier on the target of 0.8 lowers the enemy's attack, while
            // SkillAttackModifier 1.2 scales this skill's own damage; the two fields act on
            // different sides.
            piercingShot.AttackModifierOnTarget = 0.8;
            piercingShot.EffectDuration = 3;
            piercingShot.Icon = "piercing_shot.png";
            skills.add(piercingShot);

            CharacterSkill purpleArrows = new CharacterSkill();
            purpleArrows.Skill = "purple arrows";
            purpleArrows.Name = "PURPLE\nARROWS";
            purpleArrows.Description = "Coat your arrows in venom, adding a chance to [#f75cf5]POISON[] the enemy.";
            purpleArrows.SkillType = SkillTypes.TARGET_SINGLE_ENEMY;
            purpleArrows.SkillEnergyType = EnergyTypes.STAMINA;
            purpleArrows.SkillEnergyCost = 12;
            purpleArrows.CanPoison = true;
            purpleArrows.SkillAttackModifier = 1.2;
            purpleArrows.EffectDuration = 3;
            purpleArrows.Icon = "purple_arrows.png";
            skills.add(purpleArrows);
        } else if (character.equals("assassin")) {
            CharacterSkill basicAttack = new CharacterSkill();
            basicAttack.Skill = "basic attack";
            basicAttack.Name = "BASIC\nATTACK";
            basicAttack.Description = "Cut your enemy, dealing base attack damage.";
            basicAttack.SkillType = SkillTypes.TARGET_SINGLE_ENEMY;
            basicAttack.SkillAttackModifier = 1;
            basicAttack.Icon = "basic_attack.png";
            skills.add(basicAttack);

            CharacterSkill deathMark = new CharacterSkill();
            deathMark.Skill = "death mark";
            deathMark.Name = "HIT\nLIST";
            deathMark.Description = "Tag your enemy and leave them marked, attacking them will deal additional damage for the next [#60f3f1]TURN[].";
            deathMark.SkillType = SkillTypes.TARGET_SINGLE_ENEMY;
            deathMark.SkillEnergyType = EnergyTypes.STAMINA;
            deathMark.SkillEnergyCost = 6;
            deathMark.SkillAttackModifier = 1.1f;
            // The assassin's mark lowers target defense to 0.3 with EffectDuration 3, while its
            // description speaks of the next turn only.
            deathMark.DefenseModifierOnTarget = 0.3;
            deathMark.EffectDuration = 3;
            deathMark.Icon = "hit_list.png";
            skills.add(deathMark);

            CharacterSkill piercingShot = new CharacterSkill();
            piercingShot.Skill = "piercing cut";
            piercingShot.Name = "FEWER\nFINGERS";
            piercingShot.Description = "Slash at your enemy's hands, decreasing their [#60f3f1]ATTACK[] for the next [#60f3f1]3 TURNS[].";
            piercingShot.SkillType = SkillTypes.TARGET_SINGLE_ENEMY;
            piercingShot.SkillEnergyType = EnergyTypes.STAMINA;
            piercingShot.SkillEnergyCost = 10;
            piercingShot.SkillAttackModifier = 1.2;
            piercingShot.AttackModifierOnTarget = 0.8;
            piercingShot.EffectDuration = 3;
            piercingShot.Icon = "fewer_fingers.png";
            skills.add(piercingShot);

            CharacterSkill purpleArrows = new CharacterSkill();
            purpleArrows.Skill = "rain of blades";
            purpleArrows.Name = "RAIN OF\nBLADES";
            purpleArrows.Description = "Throw your blades into the sky and rain death to the enemy party.";
            purpleArrows.SkillType = SkillTypes.TARGET_ENEMY_PARTY;
            purpleArrows.SkillEnergyType = EnergyTypes.STAMINA;
            purpleArrows.SkillEnergyCost = 15;
            purpleArrows.SkillAttackModifier = 1.0;
            purpleArrows.Icon = "blades.png";
            skills.add(purpleArrows);
        } else if (character.equals("spider")) {
            CharacterSkill basicAttack = new CharacterSkill();
            basicAttack.Skill = "basic attack";
            basicAttack.Name = "BASIC\nATTACK";
            basicAttack.Description = "Lash at your enemy with your claws, dealing base damage.";
            basicAttack.SkillType = SkillTypes.TARGET_SINGLE_ENEMY;
            basicAttack.SkillAttackModifier = 1;
            basicAttack.Icon = "basic_attack.png";
            skills.add(basicAttack);

            CharacterSkill deathMark = new CharacterSkill();
            // Skill identifiers repeat here (two entries use ability2), so within this list Skill
            // does not tell skills apart; Name and Icon do.
            deathMark.Skill = "ability2";
            deathMark.Name = "BAD\nBITE";
            deathMark.Description = "Mark your enemy with a bite, reducing their [#f66c6c]DEFENSE[] for the next [#60f3f1]3 TURNS[].";
            deathMark.SkillType = SkillTypes.TARGET_SINGLE_ENEMY;
            deathMark.SkillEnergyType = EnergyTypes.STAMINA;
            deathMark.SkillEnergyCost = 10;
            deathMark.SkillAttackModifier = 1;
            deathMark.DefenseModifierOnTarget = 0.7;
            deathMark.EffectDuration = 3;
            deathMark.Icon = "death_mark.png";
            skills.add(deathMark);

            CharacterSkill piercingShot = new CharacterSkill();
            piercingShot.Skill = "ability2";
            piercingShot.Name = "SHARP\nTEETH";
            piercingShot.Description = "Sharpen your teeth on your enemy's flesh, reducing their [#f66c6c]ATTACK[] for the next [#60f3f1]3 TURNS[].";
            piercingShot.SkillType = SkillTypes.TARGET_SINGLE_ENEMY;
            piercingShot.SkillEnergyType = EnergyTypes.STAMINA;
            piercingShot.SkillEnergyCost = 10;
            piercingShot.SkillAttackModifier = 1.2;
            piercingShot.AttackModifierOnTarget = 0.8;
            piercingShot.EffectDuration = 3;
            piercingShot.Icon = "piercing_shot.png";
            skills.add(piercingShot);

            CharacterSkill purpleArrows = new CharacterSkill();
            purpleArrows.Skill = "ability3";
            purpleArrows.Name = "POISON\nDRAW";
            purpleArrows.Description = "Draw poison from your glands, increasing your [#9df66c]ATTACK[].";
            purpleArrows.SkillType = SkillTypes.TARGET_SELF;
            purpleArrows.SkillEnergyType = EnergyTypes.STAMINA;
            purpleArrows.SkillEnergyCost = 12;
            purpleArrows.SkillAttackModifier = 1;
            // Poison draw targets the caster with an attack modifier on the target of 1.2, so its
            // attack boost lands on the spider itself.
            purpleArrows.AttackModifierOnTarget = 1.2f;
            purpleArrows.Icon = "purple_arrows.png";
            skills.add(purpleArrows);
        } else if (character.equals("werewolf")) {
            CharacterSkill basicAttack = new CharacterSkill();
            basicAttack.Skill = "basic attack";
            basicAttack.Name = "BASIC\nATTACK";
            basicAttack.Description = "Attack your enemy, dealing base damage.";
            basicAttack.SkillType = SkillTypes.TARGET_SINGLE_ENEMY;
            basicAttack.SkillAttackModifier = 1;
            basicAttack.Icon = "basic_attack.png";
            skills.add(basicAttack);

            CharacterSkill deathMark = new CharacterSkill();
            deathMark.Skill = "ability2";
            deathMark.Name = "FEROCIOUS\nCRY";
            deathMark.Description = "Cry at the bloody moon and boost your [#9df66c]ATTACK[] for the next [#60f3f1]3 TURNS[].";
            deathMark.SkillType = SkillTypes.TARGET_SELF;
            deathMark.SkillEnergyType = EnergyTypes.STAMINA;
            deathMark.SkillEnergyCost = 10;
            deathMark.SkillAttackModifier = 1;
            deathMark.AttackModifierOnTarget = 1.2;
            deathMark.EffectDuration = 3;
            deathMark.Icon = "french.png";
            skills.add(deathMark);

            CharacterSkill piercingShot = new CharacterSkill();
            piercingShot.Skill = "ability1";
            piercingShot.Name = "SWIFT\nCLAW";
            piercingShot.Description = "Swiftly slash at your enemy dealing damage and restoring your [#9df66c]HP[].";
            piercingShot.SkillType = SkillTypes.TARGET_SINGLE_ENEMY;
            piercingShot.SkillEnergyType = EnergyTypes.STAMINA;
            piercingShot.SkillEnergyCost = 10;
            piercingShot.SkillAttackModifier = 1.2;
            // The claw sets EffectDuration 3 alongside a caster heal and no target status effect.
            piercingShot.CasterHealModifier = 10;
            piercingShot.EffectDuration = 3;
            piercingShot.Icon = "bloody_mauling.png";
            skills.add(piercingShot);

            CharacterSkill purpleArrows = new CharacterSkill();
            purpleArrows.Skill = "ability3";
            purpleArrows.Name = "STUNNING\nBLOW";
            purpleArrows.Description = "Smash your enemy with a chance to [#f9e60c]STUN[] them for [#60f3f1]1 TURN[].";
            purpleArrows.SkillType = SkillTypes.TARGET_SINGLE_ENEMY;
            purpleArrows.SkillEnergyType = EnergyTypes.STAMINA;
            purpleArrows.SkillEnergyCost = 12;
            purpleArrows.CanStun = true;
            purpleArrows.SkillAttackModifier = 1.2;
            purpleArrows.EffectDuration = 1;
            purpleArrows.Icon = "knees.png";
            skills.add(purpleArrows);
        } else if (character.equals("mbandit")) {
            CharacterSkill basicAttack = new CharacterSkill();
            basicAttack.Skill = "basic attack";
            basicAttack.Name = "BASIC\nATTACK";
            basicAttack.Description = "Shoot at your enemy, dealing base damage.";
            basicAttack.SkillType = SkillTypes.TARGET_SINGLE_ENEMY;
            basicAttack.SkillAttackModifier = 1;
            basicAttack.Icon = "basic_attack.png";
            skills.add(basicAttack);

            CharacterSkill deathMark = new CharacterSkill();
            deathMark.Skill = "ability1";
            deathMark.Name = "DEPLETING\nARROWS";
            deathMark.Description = "Cripple your enemy's [#f66c6c]ENERGY[] and deal some damage";
            deathMark.SkillType = SkillTypes.TARGET_SINGLE_ENEMY;
            deathMark.SkillEnergyType = EnergyTypes.STAMINA;
            deathMark.SkillEnergyCost = 10;
            deathMark.SkillAttackModifier = 1.2;
            // An energy modifier on the target of 1.3 goes with a description of crippling the
            // enemy's energy, while meditation uses 0.4 on the caster; the value's meaning depends
            // on who is targeted.
            deathMark.EnergyModifierOnTarget = 1.3f;
            deathMark.Icon = "fewer_fingers.png";
            skills.add(deathMark);

            CharacterSkill piercingShot = new CharacterSkill();
            piercingShot.Skill = "ability2";
            piercingShot.Name = "BULL'S\nEYE";
            piercingShot.Description = "Target your enemy's heart, dealing massive damage.";
            piercingShot.SkillType = SkillTypes.TARGET_SINGLE_ENEMY;
            piercingShot.SkillEnergyType = EnergyTypes.STAMINA;
            piercingShot.SkillEnergyCost = 10;
            piercingShot.SkillAttackModifier = 1.5;
            piercingShot.Icon = "blades.png";
            skills.add(piercingShot);

            CharacterSkill purpleArrows = new CharacterSkill();
            purpleArrows.Skill = "ability1";
            purpleArrows.Name = "BLIND\nSHOT";
            purpleArrows.Description = "Pray for luck and do a blind shot with a chance to [#f9e60c]STUN[] your foe.";
            purpleArrows.SkillType = SkillTypes.TARGET_SINGLE_ENEMY;
            purpleArrows.SkillEnergyType = EnergyTypes.STAMINA;
            purpleArrows.SkillEnergyCost = 12;
            purpleArrows.CanStun = true;
            purpleArrows.SkillAttackModifier = 1.2;
            purpleArrows.EffectDuration = 3;
            purpleArrows.Icon = "hit_list.png";
            skills.add(purpleArrows);
        } else if (character.equals("fbandit")) {
            CharacterSkill basicAttack = new CharacterSkill();
            basicAttack.Skill = "basic attack";
            basicAttack.Name = "BASIC\nATTACK";
            basicAttack.Description = "Shoot at your enemy, dealing base damage.";
            basicAttack.SkillType = SkillTypes.TARGET_SINGLE_ENEMY;
            basicAttack.SkillAttackModifier = 1;
            basicAttack.Icon = "basic_attack.png";
            skills.add(basicAttack);

            CharacterSkill deathMark = new CharacterSkill();
            deathMark.Skill = "ability2";
            deathMark.Name = "QUICK\nRECOVERY";
            deathMark.Description = "Heal yourself for [#9df66c]10% of your HP[]";
            deathMark.SkillType = SkillTypes.TARGET_SELF;
            deathMark.SkillEnergyType = EnergyTypes.STAMINA;
            deathMark.SkillEnergyCost = 10;
            deathMark.SkillAttackModifier = 1;
            // The self heal uses HealAmountModifier 10, which the description gives as 10% of the
            // caster's HP.
            deathMark.HealAmountModifier = 10;
            deathMark.Icon = "fewer_fingers.png";
            skills.add(deathMark);

            CharacterSkill piercingShot = new CharacterSkill();
            piercingShot.Skill = "ability1";
            piercingShot.Name = "DEEP\nCUT";
            piercingShot.Description = "Cut deeply, lowering your enemy's [#f66c6c]DEFENSE[].";
            piercingShot.SkillType = SkillTypes.TARGET_SINGLE_ENEMY;
            piercingShot.SkillEnergyType = EnergyTypes.STAMINA;
            piercingShot.SkillEnergyCost = 10;
            piercingShot.SkillAttackModifier = 1.5;
            piercingShot.DefenseModifierOnTarget = 0.8f;
            piercingShot.Icon = "blades.png";
            skills.add(piercingShot);

            // Preparation targets the allied party with attack and defense multipliers of 1.2 and
            // 1.1 for three turns, and also has CanStun set.
            CharacterSkill purpleArrows = new CharacterSkill();
            purpleArrows.Skill = "ability2";
            purpleArrows.Name = "PREPARATION";
            purpleArrows.Description = "Prepare for battle, boosting the attributes of your allies.";
            purpleArrows.SkillType = SkillTypes.TARGET_ALLIED_PARTY;
            purpleArrows.SkillEnergyType = EnergyTypes.STAMINA;
            purpleArrows.SkillEnergyCost = 12;
            purpleArrows.CanStun = true;
            purpleArrows.SkillAttackModifier = 1;
            purpleArrows.EffectDuration = 3;
            purpleArrows.AttackModifierOnTarget = 1.2f;
            purpleArrows.DefenseModifierOnTarget = 1.1f;
            purpleArrows.Icon = "hit_list.png";
            skills.add(purpleArrows);
        } else if (character.equals("skeleton")) {
            CharacterSkill basicAttack = new CharacterSkill();
            basicAttack.Skill = "basic attack";
            basicAttack.Name = "BASIC\nATTACK";
            basicAttack.Description = "Swing your blade at the enemy, dealing base damage.";
            basicAttack.SkillType = SkillTypes.TARGET_SINGLE_ENEMY;
            basicAttack.SkillAttackModifier = 1;
            basicAttack.Icon = "basic_attack.png";
            skills.add(basicAttack);

            CharacterSkill deathMark = new CharacterSkill();
            deathMark.Skill = "special attack";
            deathMark.Name = "GRAVE\nSLICE";
            deathMark.Description = "Attack your enemies, crippling their [#f66c6c]DEFENSE[] in fear.";
            deathMark.SkillType = SkillTypes.TARGET_SINGLE_ENEMY;
            deathMark.SkillEnergyType = EnergyTypes.STAMINA;
            deathMark.SkillEnergyCost = 10;
            deathMark.SkillAttackModifier = 1.2;
            deathMark.DefenseModifierOnTarget = 0.7;
            deathMark.Icon = "vile_curse.png";
            skills.add(deathMark);

            CharacterSkill piercingShot = new CharacterSkill();
            piercingShot.Skill = "shout";
            piercingShot.Name = "RAIN OF\nFEAR";
            piercingShot.Description = "Rain terror on the enemy party, lowering their [#f66c6c]DEFENSE[] and dealing minor damage.";
            piercingShot.SkillType = SkillTypes.TARGET_ENEMY_PARTY;
            piercingShot.SkillEnergyType = EnergyTypes.STAMINA;
            piercingShot.SkillEnergyCost = 10;
            // An attack modifier of 0.5 halves damage, matching "minor damage"; this skill sets no
            // defense modifier or duration, unlike the lowered defense its description names.
            piercingShot.SkillAttackModifier = 0.5;
            piercingShot.Icon = "blizzard.png";
            skills.add(piercingShot);

            CharacterSkill purpleArrows = new CharacterSkill();
            purpleArrows.Skill = "shout";
            purpleArrows.Name = "MALICE";
            purpleArrows.Description = "Boost your [#9df66c]ATTACK[] for the next [#60f3f1]3 TURNS[].";
            purpleArrows.SkillType = SkillTypes.TARGET_SELF;
            purpleArrows.SkillEnergyType = EnergyTypes.STAMINA;
            purpleArrows.SkillEnergyCost = 12;
            purpleArrows.SkillAttackModifier = 1;
            purpleArrows.EffectDuration = 3;
            purpleArrows.AttackModifierOnTarget = 1.3f;
            purpleArrows.Icon = "hit_list.png";
            skills.add(purpleArrows);
        } else if (character.equals("zombie")) {
            CharacterSkill basicAttack = new CharacterSkill();
            basicAttack.Skill = "basic attack";
            basicAttack.Name = "BASIC\nATTACK";
            basicAttack.Description = "Lash at the enemy, dealing base damage.";
            basicAttack.SkillType = SkillTypes.TARGET_SINGLE_ENEMY;
            basicAttack.SkillAttackModifier = 1;
            basicAttack.Icon = "basic_attack.png";
            skills.add(basicAttack);

            CharacterSkill curse = new CharacterSkill();
            curse.Skill = "ability1";
            curse.Name = "CONDEMN";
            curse.Description = "Condemn your foe to eternal suffering, lowering [#f66c6c]DEFENSE[] with a chance to [#f9e60c]STUN[] him.";
            curse.SkillType = SkillTypes.TARGET_SINGLE_ENEMY;
            curse.SkillEnergyType = EnergyTypes.MANA;
            curse.SkillEnergyCost = 10;
            curse.SkillAttackModifier = 1;
            curse.CanStun = true;
            curse.DefenseModifierOnTarget = 0.7f;
            curse.EffectDuration = 3;
            curse.Icon = "vile_curse.png";
            skills.add(curse);

            CharacterSkill blizzard = new CharacterSkill();
            blizzard.Skill = "ability3";
            blizzard.Name = "BLESSED\nCURSES";
            blizzard.Description = "Call upon the evil forces and channel their power to [#9df66c]HEAL[] an ally.";
            blizzard.SkillType = SkillTypes.TARGET_SINGLE_ALLY;
            blizzard.SkillEnergyType = EnergyTypes.MANA;
            blizzard.SkillEnergyCost = 15;
            // The largest heal modifier in the file, 20, double the wizard heal's 10.
            blizzard.HealAmountModifier = 20;
            blizzard.Icon = "meditation.png";
            skills.add(blizzard);

            CharacterSkill meditation = new CharacterSkill();
            meditation.Skill = "ability3";
            meditation.Name = "REINFORCE";
            meditation.Description = "Use your powers to raise the [#9df66c]DEFENSE[] of an ally.";
            meditation.SkillType = SkillTypes.TARGET_SINGLE_ALLY;
            meditation.SkillEnergyType = EnergyTypes.MANA;
            meditation.SkillEnergyCost = 8;
            // A defense modifier of 1.5 on a single ally is the largest defense boost in these
            // lists.
            meditation.DefenseModifierOnTarget = 1.5;
            meditation.Icon = "blizzard.png";
            skills.add(meditation);
        }
        // The list is newly built on every call, so callers may edit it without touching other
        // characters' skills.
        return skills;
    }

    /**
     * Rolls base stats for cData.Character and writes them into cData; Character must already be
     * set. Each bound uses Random.nextInt(n), which returns 0 to n-1, so nextInt(2) + 18 gives 18
     * or 19. Level bonuses apply only in the werewolf, spider, zombie and fallback branches; the
     * six playable kinds get level-1 ranges at any level.
     */
    private static void setStatsForCharacter(CharacterData cData, Random randomizer, int charLevel) {
        cData.Level = charLevel;
        // Integer division rounds down: level 5 gives a primary bonus of 2 and a secondary bonus
        // of 1, and level 1 gives 0 for both.
        int primaryStatIncrease = charLevel / 2;
        int secondaryStatIncrease = charLevel / 3;

        // Branches are tried by exact string match; the else branch takes every other string,
        // including the bandits and the skeleton.
        if (cData.Character.equals("knight")) {
            // Knight attack is 18 or 19, defense 15 or 16, health 18 to 20 and energy 15 to 20.
            cData.AttackDamage = randomizer.nextInt(2) + 18;
            cData.Defense = randomizer.nextInt(2) + 15;
            cData.MaxHealth = randomizer.nextInt(3) + 18;
            // Current health and energy start at the rolled maximums, so every new character
            // begins full; each maximum must be set before it is copied.
            cData.CurrentHealth = cData.MaxHealth;
            cData.MaxEnergy = randomizer.nextInt(6) + 15;
            cData.CurrentEnergy = cData.MaxEnergy;
            cData.IsManaUser = false;
            cData.IsRanged = false;
            // Critical chance is a fixed number per kind, not rolled: 8 for the heavy and magic
            // kinds, 12 for archer, assassin and spider, 10 for the werewolf and 15 for bloodfang.
            cData.CriticalChance = 8;
        } else if (cData.Character.equals("warrior")) {
            cData.AttackDamage = randomizer.nextInt(3) + 18;
            cData.Defense = randomizer.nextInt(2) + 15;
            cData.MaxHealth = randomizer.nextInt(3) + 17;
            cData.CurrentHealth = cData.MaxHealth;
            cData.MaxEnergy = randomizer.nextInt(6) + 15;
            cData.CurrentEnergy = cData.MaxEnergy;
            cData.IsManaUser = false;
            cData.IsRanged = false;
            cData.CriticalChance = 8;
        } else if (cData.Character.equals("archer")) {
            cData.AttackDamage = randomizer.nextInt(2) + 20;
            cData.Defense = randomizer.nextInt(2) + 13;
            cData.MaxHealth = randomizer.nextInt(2) + 15;
            cData.CurrentHealth = cData.MaxHealth;
            cData.MaxEnergy = randomizer.nextInt(6) + 20;
            cData.CurrentEnergy = cData.MaxEnergy;
            cData.IsManaUser = false;
            cData.IsRanged = true;
            cData.CriticalChance = 12;
        } else if (cData.Character.equals("assassin")) {
            cData.AttackDamage = randomizer.nextInt(4) + 20;
            cData.Defense = randomizer.nextInt(3) + 13;
            cData.MaxHealth = randomizer.nextInt(2) + 15;
            cData.CurrentHealth = cData.MaxHealth;
            cData.MaxEnergy = randomizer.nextInt(6) + 20;
            cData.CurrentEnergy = cData.MaxEnergy;
            cData.IsManaUser = false;
            cData.IsRanged = true;
            cData.CriticalChance = 12;
        } else if (cData.Character.equals("mage")) {
            cData.AttackDamage = randomizer.nextInt(2) + 13;
            cData.Defense = randomizer.nextInt(2) + 13;
            cData.MaxHealth = randomizer.nextInt(2) + 14;
            cData.CurrentHealth = cData.MaxHealth;
            // Mage energy, 30 to 35, is the largest playable pool; IsManaUser true matches the
            // mage's mana skills.
            cData.MaxEnergy = randomizer.nextInt(6) + 30;
            cData.CurrentEnergy = cData.MaxEnergy;
            cData.IsManaUser = true;
            cData.IsRanged = true;
            cData.CriticalChance = 8;
        } else if (cData.Character.equals("wizard")) {
            cData.AttackDamage = randomizer.nextInt(2) + 13;
            cData.Defense = randomizer.nextInt(2) + 13;
            cData.MaxHealth = randomizer.nextInt(3) + 14;
            cData.CurrentHealth = cData.MaxHealth;
            cData.MaxEnergy = randomizer.nextInt(8) + 30;
            cData.CurrentEnergy = cData.MaxEnergy;
            cData.IsManaUser = true;
            cData.IsRanged = true;
            cData.CriticalChance = 8;
        } else if (cData.Character.equals("werewolf")) {
            cData.AttackDamage = randomizer.nextInt(2) + 18 + secondaryStatIncrease;
            cData.Defense = randomizer.nextInt(2) + 15 + primaryStatIncrease;
            cData.MaxHealth = randomizer.nextInt(2) + 16 + primaryStatIncrease;
            cData.CurrentHealth = cData.MaxHealth;
            // nextInt(26) gives werewolf energy the widest spread, 0 to 25 on top of 15 plus the
            // primary bonus; at level 1 it ranges from 15 to 40.
            cData.MaxEnergy = randomizer.nextInt(26) + 15 + primaryStatIncrease;
            cData.CurrentEnergy = cData.MaxEnergy;
            cData.IsManaUser = false;
            cData.IsRanged = false;
            cData.CriticalChance = 10;
        } else if (cData.Character.equals("bloodfang")) {
            cData.AttackDamage = randomizer.nextInt(2) + 20;
            cData.Defense = randomizer.nextInt(2) + 15;
            cData.MaxHealth = randomizer.nextInt(6) + 25;
            cData.CurrentHealth = cData.MaxHealth;
            cData.MaxEnergy = randomizer.nextInt(6) + 15;
            cData.CurrentEnergy = cData.MaxEnergy;
            cData.IsManaUser = false;
            cData.IsRanged = false;
            cData.CriticalChance = 15;
        } else if (cData.Character.equals("spider")) {
            cData.AttackDamage = randomizer.nextInt(2) + 19 + primaryStatIncrease;
            cData.Defense = randomizer.nextInt(2) + 13 + secondaryStatIncrease;
            // nextInt(1) always returns 0, so spider health is exactly 15 plus the secondary
            // bonus, with no random spread.
            cData.MaxHealth = randomizer.nextInt(1) + 15 + secondaryStatIncrease;
            cData.CurrentHealth = cData.MaxHealth;
            cData.MaxEnergy = randomizer.nextInt(6) + 15 + primaryStatIncrease;
            cData.CurrentEnergy = cData.MaxEnergy;
            cData.IsManaUser = false;
            cData.IsRanged = false;
            cData.CriticalChance = 12;
        } else if (cData.Character.equals("zombie")) {
            cData.AttackDamage = randomizer.nextInt(2) + 17 + secondaryStatIncrease;
            cData.Defense = randomizer.nextInt(3) + 13 + primaryStatIncrease;
            cData.MaxHealth = randomizer.nextInt(2) + 15 + secondaryStatIncrease;
            cData.CurrentHealth = cData.MaxHealth;
            cData.MaxEnergy = randomizer.nextInt(2) + 18 + primaryStatIncrease;
            cData.CurrentEnergy = cData.MaxEnergy;
            cData.IsManaUser = true;
            // Since this branch runs only when Character is "zombie", this comparison is never
            // true here, and IsRanged is false.
            cData.IsRanged = cData.Character.equals("mbandit");
            cData.CriticalChance = 8;
        } else {
            cData.AttackDamage = randomizer.nextInt(2) + 17 + primaryStatIncrease;
            cData.Defense = randomizer.nextInt(3) + 13 + secondaryStatIncrease;
            cData.MaxHealth = randomizer.nextInt(2) + 15 + secondaryStatIncrease;
            cData.CurrentHealth = cData.MaxHealth;
            cData.MaxEnergy = randomizer.nextInt(2) + 15 + secondaryStatIncrease;
            cData.CurrentEnergy = cData.MaxEnergy;
            cData.IsManaUser = false;
            cData.IsRanged = cData.Character.equals("mbandit");
            cData.CriticalChance = 8;
        }
    }

    /**
     * Returns the experience threshold for a level: 500 for level 1, otherwise level times half
     * the level times 500, cast to int. Level 2 gives 2 × 1.0 × 500 = 1000, level 3 gives 3 × 1.5
     * × 500 = 2250, and level 4 gives 4000.
     */
    public static int getNextLevelExperience(int charLevel) {
        int levelOneExp = 500;

        // Math is done in float because of 2.0f, so odd levels keep their half step before the
        // cast; the cast then truncates toward zero, and level 0 gives 0.
        return (charLevel == 1) ? levelOneExp : (int) (charLevel * (charLevel / 2.0f) * levelOneExp);
    }

    /**
     * Rolls a class from 1 to 3 and a type, then returns one item drawn at random from the
     * ItemSettings list for that pair. Any roll that matches no branch, such as one where the
     * constants differ from the rolled values, returns null. With forceBlessed, only items whose
     * IsBlessed is set are kept before the draw.
     */
    private static ItemData generateItem(int partyLevel, Random randomizer, boolean forceBlessed) {
        ItemData generatedData = null;

        // nextInt(3) + 1 gives 1, 2 or 3, each equally likely; the branches below compare these
        // against CharacterClasses constants.
        int targetClass = randomizer.nextInt(3) + 1; // 1 - warrior, 2 - rogue, 3 - mage
        // With forceBlessed the type roll is 1 to 3 instead of 1 to 4, dropping the highest value,
        // which the comment beside it gives as potion; potions have no blessed filter below.
        int targetType = randomizer.nextInt(forceBlessed ? 3 : 4) + 1; // 1 - weapon, 2 - armor, 3 - acc, 4 - potion

        // 1 - warrior weapon
        if (targetClass == CharacterClasses.WARRIOR && targetType == ItemTypes.WEAPON) {
            // Each class-and-type branch fetches its list with the same randomizer and party
            // level, so ItemSettings can scale or vary its items by level.
            ArrayList<ItemData> items = ItemSettings.getWarriorWeapons(randomizer, partyLevel);
            // Each branch repeats the same filter: keep blessed items, then pick one. The list
            // must hold at least one blessed item, as get(0) on an empty list throws
            // IndexOutOfBoundsException.
            if (forceBlessed) {
                ArrayList<ItemData> blessedItems = new ArrayList<>();
                for (ItemData item : items) {
                    if (item.IsBlessed)
                        blessedItems.add(item);
                }
                // A single blessed item is taken at index 0 without a roll, so it uses one fewer
                // draw from randomizer than a larger list.
                generatedData = blessedItems.get(blessedItems.size() > 1 ? randomizer.nextInt(blessedItems.size()) : 0);
            } else
                generatedData = items.get(randomizer.nextInt(items.size()));
        }
        // 1 - warrior armor
        else if (targetClass == CharacterClasses.WARRIOR && targetType == ItemTypes.ARMOR) {
            ArrayList<ItemData> items = ItemSettings.getWarriorArmor(randomizer, partyLevel);
            if (forceBlessed) {
                ArrayList<ItemData> blessedItems = new ArrayList<>();
                for (ItemData item : items) {
                    if (item.IsBlessed)
                        blessedItems.add(item);
                }
                generatedData = blessedItems.get(blessedItems.size() > 1 ? randomizer.nextInt(blessedItems.size()) : 0);
            } else
                generatedData = items.get(randomizer.nextInt(items.size()));
        }
        // 3 - mage weapon
        else if (targetClass == CharacterClasses.MAGE && targetType == ItemTypes.WEAPON) {
            ArrayList<ItemData> items = ItemSettings.getMageWeapons(randomizer, partyLevel);
            if (forceBlessed) {
                ArrayList<ItemData> blessedItems = new ArrayList<>();
                for (ItemData item : items) {
                    if (item.IsBlessed)
                        blessedItems.add(item);
                }
                generatedData = blessedItems.get(blessedItems.size() > 1 ? randomizer.nextInt(blessedItems.size()) : 0);
            } else
                generatedData = items.get(randomizer.nextInt(items.size()));
        }
        // 3 - mage armor
        else if (targetClass == CharacterClasses.MAGE && targetType == ItemTypes.ARMOR) {
            ArrayList<ItemData> items = ItemSettings.getMageArmor(randomizer, partyLevel);
            if (forceBlessed) {
                ArrayList<ItemData> blessedItems = new ArrayList<>();
                for (ItemData item : items) {
                    if (item.IsBlessed)
                        blessedItems.add(item);
                }
                generatedData = blessedItems.get(blessedItems.size() > 1 ? randomizer.nextInt(blessedItems.size()) : 0);
            } else
                generatedData = items.get(randomizer.nextInt(items.size()));
        }
        // 2 - rogue weapon
        else if (targetClass == CharacterClasses.ROGUE && targetType == ItemTypes.WEAPON) {
            ArrayList<ItemData> items = ItemSettings.getRogueWeapons(randomizer, partyLevel);
            if (forceBlessed) {
                ArrayList<ItemData> blessedItems = new ArrayList<>();
                for (ItemData item : items) {
                    if (item.IsBlessed)
                        blessedItems.add(item);
                }
                generatedData = blessedItems.get(blessedItems.size() > 1 ? randomizer.nextInt(blessedItems.size()) : 0);
            } else
                generatedData = items.get(randomizer.nextInt(items.size()));
        }
        // 2 - rogue armor
        else if (targetClass == CharacterClasses.ROGUE && targetType == ItemTypes.ARMOR) {
            ArrayList<ItemData> items = ItemSettings.getRogueArmor(randomizer, partyLevel);
            if (forceBlessed) {
                ArrayList<ItemData> blessedItems = new ArrayList<>();
                for (ItemData item : items) {
                    if (item.IsBlessed)
                        blessedItems.add(item);
                }
                generatedData = blessedItems.get(blessedItems.size() > 1 ? randomizer.nextInt(blessedItems.size()) : 0);
            } else
                generatedData = items.get(randomizer.nextInt(items.size()));
        }
        // 3 - accessory
        else if (targetType == ItemTypes.ACCESSORY) {
            // Accessories are checked after all class branches and match on type alone, so any
            // class roll with this type lands here.
            ArrayList<ItemData> items = ItemSettings.getAccessories(randomizer, partyLevel);
            if (forceBlessed) {
                ArrayList<ItemData> blessedItems = new ArrayList<>();
                for (ItemData item : items) {
                    if (item.IsBlessed)
                        blessedItems.add(item);
                }
                generatedData = blessedItems.get(blessedItems.size() > 1 ? randomizer.nextInt(blessedItems.size()) : 0);
            } else
                generatedData = items.get(randomizer.nextInt(items.size()));
        }
        // 4 - potion
        else if (targetType == ItemTypes.CONSUMABLE) {
            // Potions come from a list fetched without randomizer or party level, so the choice
            // ignores level; the branch is reached only when forceBlessed is false.
            ArrayList<ItemData> items = ItemSettings.getPotions();
            generatedData = items.get(randomizer.nextInt(items.size()));
        }

        // The result may be null when no branch matched, and callers of generateItem get that
        // value unchanged.
        return generatedData;
    }

    /**
     * Wrapper that forces a blessed weapon, armor or accessory for the party level; it inherits
     * generateItem's need for at least one blessed item in the chosen list.
     */
    public static ItemData getBlessedItem(int partyLevel, Random randomizer) {
        return generateItem(partyLevel, randomizer, true);
    }

    /**
     * Builds a list of random, non-blessed items for the party level; each draw is independent, so
     * duplicates are possible and entries may be null when generateItem matched no branch.
     */
    public static ArrayList<ItemData> getAvailableItems(int partyLevel, Random randomizer) {
        ArrayList<ItemData> generatedItems = new ArrayList<>();

        // The loop runs with i from 1 to 49, so the list holds 49 items.
        for (int i = 1; i < 50; i++)
            generatedItems.add(generateItem(partyLevel, randomizer, false));

        return generatedItems;
    }

    /**
     * Raises only MaxHealth and then refills CurrentHealth to it; attack, defense, energy, Level
     * and experience are left unchanged. Any character string outside the six playable kinds is
     * left untouched.
     */
    public static void levelUpCharacterStats(CharacterData characterData) {
        // A new Random is created on each call rather than taking one as the other methods do, so
        // level-up rolls cannot be reproduced from a seed.
        Random randomizer = new Random();
        // Knight and warrior gain 2 to 4 health per call, since nextInt(3) gives 0 to 2.
        if (characterData.Character.equals("knight") || characterData.Character.equals("warrior")) {
            characterData.MaxHealth += randomizer.nextInt(3) + 2;
            // Health is refilled after the increase, so a level-up also fully heals the character.
            characterData.CurrentHealth = characterData.MaxHealth;
        } else if (characterData.Character.equals("archer") || characterData.Character.equals("assassin")) {
            characterData.MaxHealth += randomizer.nextInt(2) + 1;
            characterData.CurrentHealth = characterData.MaxHealth;
        }
        // This check is a separate if rather than an else branch, but the strings it matches
        // cannot also match the chain above, so at most one increase happens; mage and wizard gain
        // 1 or 2 health.
        if (characterData.Character.equals("mage") || characterData.Character.equals("wizard")) {
            characterData.MaxHealth += randomizer.nextInt(2) + 1;
            characterData.CurrentHealth = characterData.MaxHealth;
        }
    }
}
