/*
 * Maps skill names to icon file names and builds, for a character name, the ordered list of icon
 * files for that character's skill bar. Every list starts with the basic attack icon, then adds
 * class-specific icons chosen by an exact, case-sensitive string match.
 */
package com.ralnorel.game.Constants;

import java.util.ArrayList;

public class SkillAssets {

    public static final String BASIC_ATTACK = "basic_attack.png";
    public static final String SHIELD_BASH = "shield_bash.png";
    public static final String BLOODY_MAULING = "bloody_mauling.png";
    public static final String TAUNT = "taunt.png";
    public static final String SACRIFICIAL = "sacrificial.png";
    /**
     * FEELING_LUCKY, RAIN_OF_ARROWS and BIG_HEAL all point at the basic attack file, so they show
     * the same icon as BASIC_ATTACK.
     */
    public static final String FEELING_LUCKY = BASIC_ATTACK;
    public static final String HEX = "hex.png";
    public static final String DEATH_MARK = "death_mark.png";
    public static final String PURPLE_ARROWS = "purple_arrows.png";
    public static final String PIERCING_SHOT = "piercing_shot.png";
    public static final String RAIN_OF_ARROWS = BASIC_ATTACK;
    public static final String CURSE = "vile_curse.png";
    public static final String HIT_LIST = "hit_list.png";
    public static final String FEWER_FINGERS = "fewer_fingers.png";
    public static final String RAIN_OF_BLADES = "blades.png";
    public static final String FRENCH = "french.png";
    public static final String KNEES = "knees.png";
    public static final String WAR_CRY = "war_cry.png";
    public static final String FINAL_PUSH = "final_push.png";
    public static final String MEDITATION = "meditation.png";
    public static final String HEAL = "heal.png";
    public static final String BLIZZARD = "blizzard.png";
    public static final String METEOR_SHOWER = "meteor_shower.png";
    public static final String BIG_HEAL = BASIC_ATTACK;

    /**
     * Returns a new list on each call, so callers may change it freely. A null name throws
     * NullPointerException at the first equals, and an unknown or differently cased name such as
     * "Knight" yields just [basic_attack.png].
     */
    public static ArrayList<String> getCharacterSkills(String character) {
        ArrayList<String> skillIcons = new ArrayList<>();

        skillIcons.add(BASIC_ATTACK);

        // The knight check stands apart from the chain below, so after it adds its five icons the
        // warrior-to-assassin tests still run, though none of them can match "knight".
        if (character.equals("knight")) {

            skillIcons.add(SHIELD_BASH);
            skillIcons.add(WAR_CRY);
            skillIcons.add(FINAL_PUSH);
            skillIcons.add(TAUNT);
            skillIcons.add(SACRIFICIAL);

        }

        if (character.equals("warrior")) {
            skillIcons.add(BLOODY_MAULING);
            skillIcons.add(FRENCH);
            skillIcons.add(KNEES);
        }
        else if (character.equals("mage")) {
            skillIcons.add(BASIC_ATTACK);
            skillIcons.add(BLIZZARD);
            skillIcons.add(CURSE);
            skillIcons.add(MEDITATION);
        }
        else if (character.equals("wizard")) {
            skillIcons.add(HEAL);
            skillIcons.add(HEX);
            skillIcons.add(METEOR_SHOWER);
        }
        else if (character.equals("archer")) {
            skillIcons.add(DEATH_MARK);
            skillIcons.add(BASIC_ATTACK);
            skillIcons.add(PIERCING_SHOT);
            skillIcons.add(PURPLE_ARROWS);
            skillIcons.add(BASIC_ATTACK);
        } else if (character.equals("assassin")) {
            skillIcons.add(HIT_LIST);
            skillIcons.add(FEWER_FINGERS);
            skillIcons.add(RAIN_OF_BLADES);
        }

        return skillIcons;
    }
}
