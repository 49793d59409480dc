/*
 * Animation name strings plus getAttackHitTime, which picks a hit time for a character and
 * animation pair. Several constants share one string, so code comparing by equals cannot tell them
 * apart.
 */
package com.ralnorel.game.Constants;

public class CharacterState {

    public static final String IDLE = "idle";

    public static final String WALK = "walk";
    public static final String HIT = "hit";
    public static final String DEATH = "death";

    public static final String SHIELD_BASH = "shield bash";
    /**
     * TAUNT and WAR_CRY are both "shout". FINAL_PUSH, SACRIFICIAL and SPECIAL_ATTACK are all
     * "special attack".
     */
    public static final String TAUNT = "shout";
    public static final String WAR_CRY = "shout";
    public static final String FINAL_PUSH = "special attack";
    public static final String SACRIFICIAL = "special attack";

    public static final String BASIC_ATTACK = "basic attack";
    public static final String SPECIAL_ATTACK = "special attack";

    public static final String ABILITY1 = "ability1";
    public static final String ABILITY2 = "ability2";
    public static final String ABILITY3 = "ability3";
    public static final String ABILITY4 = "ability4";

    public static final String BIG_HEAL = "big heal";
    public static final String BLIZZARD = "blizzard";
    public static final String CURSE = "curse";
    public static final String MEDITATION = "meditation";
    public static final String SMALL_HEAL = "small heal";

    public static final String DEATH_MARK = "death mark";
    public static final String FEELING_LUCKY = "feeling lucky";
    public static final String PIERCING_CUT = "piercing cut";
    public static final String PIERCING_SHOT = "piercing shot";
    public static final String PURPLE_ARROWS = "purple arrows";
    public static final String RAIN_OF_ARROWS = "rain of arrows";
    public static final String RAIN_OF_BLADES = "rain of blades";


    /**
     * The else-if chain checks pairs in order, the first match wins, and the 1.1 initial value is
     * always overwritten. Archer and werewolf match on name alone, giving 1.4 and 0.5 for any
     * animation. Because strings are shared, a knight passed WAR_CRY matches the TAUNT branch and
     * gets 1.16. Examples: mage with blizzard gives 2.5, wizard with ability4 falls through to
     * 0.5, and skeleton with "basic attack" gives 0.5.
     */
    public static float getAttackHitTime(String charName, String animation) {
        float hitTime = 1.1f;

        if (charName.equals(CharacterAssets.MAGE) && animation.equals(CharacterState.BASIC_ATTACK)) {
            hitTime = 1.1f;
        } else if (charName.equals(CharacterAssets.MAGE) && animation.equals(CharacterState.CURSE)) {
            hitTime = 1.25f;
        } else if (charName.equals(CharacterAssets.MAGE) && animation.equals(CharacterState.MEDITATION)) {
            hitTime = 1.3f;
        } else if (charName.equals(CharacterAssets.MAGE) && animation.equals(CharacterState.BLIZZARD)) {
            hitTime = 2.5f;
        } else if (charName.equals(CharacterAssets.WIZARD) && (animation.equals(CharacterState.ABILITY1) || animation.equals(CharacterState.ABILITY2))) {
            hitTime = 1.25f;
        } else if (charName.equals(CharacterAssets.WIZARD) && animation.equals(CharacterState.ABILITY3)) {
            hitTime = 1.4f;
        } else if (charName.equals(CharacterAssets.ARCHER)) {
            hitTime = 1.4f;
        } else if (charName.equals(CharacterAssets.ASSASSIN) && animation.equals(CharacterState.PIERCING_CUT)) {
            hitTime = 1.1f;
        } else if (charName.equals(CharacterAssets.ASSASSIN) && animation.equals(CharacterState.DEATH_MARK)) {
            hitTime = 1.0f;
        } else if (charName.equals(CharacterAssets.ASSASSIN) && animation.equals(CharacterState.RAIN_OF_BLADES)) {
            hitTime = 1.5f;
        } else if (charName.equals(CharacterAssets.KNIGHT) && animation.equals(CharacterState.BASIC_ATTACK)) {
            hitTime = 0.5f;
        } else if (charName.equals(CharacterAssets.KNIGHT) && animation.equals(CharacterState.SHIELD_BASH)) {
            hitTime = 0.9f;
        } else if (charName.equals(CharacterAssets.KNIGHT) && animation.equals(CharacterState.TAUNT)) {
            hitTime = 1.16f;
        } else if (charName.equals(CharacterAssets.KNIGHT) && animation.equals(CharacterState.SPECIAL_ATTACK)) {
            hitTime = 1.1f;
        } else if (charName.equals(CharacterAssets.WARRIOR) && animation.equals(CharacterState.SPECIAL_ATTACK)) {
            hitTime = 1.1f;
        } else if (charName.equals(CharacterAssets.WARRIOR) && animation.equals(CharacterState.WAR_CRY)) {
            hitTime = 1.16f;
        } else if (charName.equals(CharacterAssets.WEREWOLF)) {
            hitTime = 0.5f;
        } else if (charName.equals(CharacterAssets.MBANDIT) && animation.equals(CharacterState.BASIC_ATTACK)) {
            hitTime = 1.2f;
        } else if (charName.equals(CharacterAssets.FBANDIT) && animation.equals(CharacterState.BASIC_ATTACK)) {
            hitTime = 0.8f;
        } else if (charName.equals(CharacterAssets.FBANDIT) && animation.equals(CharacterState.ABILITY1)) {
            hitTime = 0.8f;
        } else if (charName.equals(CharacterAssets.MBANDIT) && animation.equals(CharacterState.ABILITY2)) {
            hitTime = 1.8f;
        } else if (charName.equals(CharacterAssets.MBANDIT) && animation.equals(CharacterState.ABILITY1)) {
            hitTime = 1.6f;
        } else if (charName.equals(CharacterAssets.SPIDER) && animation.equals(CharacterState.ABILITY1)) {
            hitTime = 1.0f;
        } else if (charName.equals(CharacterAssets.SKELETON) && animation.equals(CharacterState.SPECIAL_ATTACK)) {
            hitTime = 0.8f;
        } else if (charName.equals(CharacterAssets.ZOMBIE) && animation.equals(CharacterState.ABILITY1)) {
            hitTime = 0.8f;
        } else {
            hitTime = 0.5f; //default time to hit
        }

        return hitTime;
    }

}
