/*
 * Integer codes 1 to 5 for what a skill targets: one enemy, the enemy party, one ally, the allied
 * party, or itself.
 */
package com.ralnorel.game.Constants;

public class SkillTypes {

    public static final int TARGET_SINGLE_ENEMY = 1;
    public static final int TARGET_ENEMY_PARTY = 2;

    public static final int TARGET_SINGLE_ALLY = 3;
    public static final int TARGET_ALLIED_PARTY = 4;
    public static final int TARGET_SELF = 5;
}
