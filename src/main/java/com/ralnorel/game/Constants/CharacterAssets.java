/*
 * Character asset names plus per-character lookups keyed by those names: the animation list to
 * load, and the position and spacing multipliers. Every lookup compares names with equals on the
 * argument, so a null name throws. A name the lookups do not list falls through to a default.
 */
package com.ralnorel.game.Constants;

import java.util.ArrayList;

public class CharacterAssets {

    public static final String ZOMBIE = "zombie";
    public static final String SKELETON = "skeleton";
    public static final String SPIDER = "spider";
    public static final String WEREWOLF = "werewolf";
    public static final String BLOODFANG = "bloodfang";

    public static final String KNIGHT = "knight";
    public static final String WARRIOR = "warrior";

    public static final String WIZARD = "wizard";
    public static final String MAGE = "mage";
    public static final String ARCHER = "archer";
    public static final String ASSASSIN = "assassin";

    public static final String MBANDIT = "mbandit";
    public static final String FBANDIT = "fbandit";

    /**
     * Returns 1 for every name; the argument is not read.
     */
    public static int getCharacterAvatarCount (String charName) {
        return 1;
    }

    /**
     * Every character gets the four base animations, and the chain below appends the extras.
     * Zombie, skeleton, the bandits and any unlisted name get only those four.
     */
    public static ArrayList<String> getAnimations(String charName) {
        ArrayList<String> animations = new ArrayList<>();
        animations.add(CharacterState.IDLE);
        animations.add(CharacterState.BASIC_ATTACK);
        animations.add(CharacterState.HIT);
        animations.add(CharacterState.DEATH);

        if (charName.equals(CharacterAssets.WEREWOLF) || charName.equals(CharacterAssets.BLOODFANG)) {
            animations.add(CharacterState.ABILITY1);
            animations.add(CharacterState.ABILITY2);
            animations.add(CharacterState.ABILITY3);
        } else if (charName.equals(CharacterAssets.SPIDER)) {
            animations.add(CharacterState.ABILITY2);
            animations.add(CharacterState.ABILITY3);
            animations.add(CharacterState.ABILITY4);
        } else if (charName.equals(CharacterAssets.KNIGHT)) {
            animations.add(CharacterState.WALK);
            animations.add(CharacterState.SHIELD_BASH);
            animations.add(CharacterState.TAUNT);
            animations.add(CharacterState.WAR_CRY);
            animations.add(CharacterState.FINAL_PUSH);
            animations.add(CharacterState.SACRIFICIAL);
        } else if (charName.equals(CharacterAssets.WARRIOR)) {
            animations.add(CharacterState.WALK);
            animations.add(CharacterState.WAR_CRY);
            animations.add(CharacterState.SPECIAL_ATTACK);
        } else if (charName.equals(CharacterAssets.MAGE)) {
            animations.add(CharacterState.WALK);
            animations.add(CharacterState.BIG_HEAL);
            animations.add(CharacterState.BLIZZARD);
            animations.add(CharacterState.CURSE);
            animations.add(CharacterState.MEDITATION);
            animations.add(CharacterState.SMALL_HEAL);
        } else if (charName.equals(CharacterAssets.WIZARD)){
            animations.add(CharacterState.WALK);
            animations.add(CharacterState.ABILITY1);
            animations.add(CharacterState.ABILITY2);
            animations.add(CharacterState.ABILITY3);
            animations.add(CharacterState.ABILITY4);
        } else if (charName.equals(CharacterAssets.ARCHER) ||
                charName.equals(CharacterAssets.ASSASSIN)) {
            animations.add(CharacterState.DEATH_MARK);
            animations.add(CharacterState.FEELING_LUCKY);
            animations.add(charName.equals(CharacterAssets.ASSASSIN) ? CharacterState.PIERCING_CUT : CharacterState.PIERCING_SHOT);
            animations.add(charName.equals(CharacterAssets.ASSASSIN) ? CharacterState.SPECIAL_ATTACK : CharacterState.PURPLE_ARROWS);
            animations.add(charName.equals(CharacterAssets.ASSASSIN) ? CharacterState.RAIN_OF_BLADES : CharacterState.RAIN_OF_ARROWS);
        }

        return animations;
    }

    /**
     * The first matching branch sets the multiplier: knight and warrior get 0.6, archer gets 1.15,
     * assassin and wizard get 0.8, and all others get 1.
     */
    public static float getCharacterFlipPositionModifier(String charName) {
        float imageSizeModifier = 1f;

        if (charName.equals(CharacterAssets.KNIGHT)) {
            imageSizeModifier = 0.6f;
        } else if (charName.equals(CharacterAssets.WARRIOR)) {
            imageSizeModifier = 0.6f;
        } else if (charName.equals(CharacterAssets.ARCHER)) {
            imageSizeModifier = 1.15f;
        } else if (charName.equals(CharacterAssets.ASSASSIN) || charName.equals(CharacterAssets.WIZARD)) {
            imageSizeModifier = 0.8f;
        } else {
            imageSizeModifier = 1f;
        }

        return imageSizeModifier;
    }

    /**
     * Knight and warrior get 0.35, archer 0.7, wizard and assassin 0.45, and skeleton 0.2. Mage's
     * 0.5 is the same as the default that every other name gets.
     */
    public static float getCharacterMidPositionModifier(String charName) {
        float imageSizeModifier = 1f;

        if (charName.equals(CharacterAssets.KNIGHT)) {
            imageSizeModifier = 0.35f;
        } else if (charName.equals(CharacterAssets.WARRIOR)) {
            imageSizeModifier = 0.35f;
        } else if (charName.equals(CharacterAssets.ARCHER)) {
            imageSizeModifier = 0.7f;
        } else if (charName.equals(CharacterAssets.MAGE)) {
            imageSizeModifier = 0.5f;
        } else if (charName.equals(CharacterAssets.WIZARD)) {
            imageSizeModifier = 0.45f;
        } else if (charName.equals(CharacterAssets.ASSASSIN)) {
            imageSizeModifier = 0.45f;
        } else if (charName.equals(CharacterAssets.SKELETON)) {
            imageSizeModifier = 0.2f;
        } else {
            imageSizeModifier = 0.5f;
        }

        return imageSizeModifier;
    }

    /**
     * Only skeleton gets extra spacing, 0.3; every other name gets 0.
     */
    public static float getCharacterSpacingModifier(String charName) {
        float imageSizeModifier = 0f;

        if (charName.equals(CharacterAssets.SKELETON)) {
            imageSizeModifier = 0.3f;
        }

        return imageSizeModifier;
    }
}
