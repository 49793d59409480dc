/*
 * Pairs of FX asset names and animation names within those assets. The shield asset has three
 * animations, and the buff asset and its animation share one string.
 */
package com.ralnorel.game.Constants;

public class FXAssets {

    public static final String BUFF_FX_ASSET = "buff";
    public static final String BUFF_FX_ANIMATION_1 = "buff";

    public static final String SHIELD_FX_ASSET = "shield";
    public static final String SHIELD_FX_ANIMATION_LOOP = "loop";
    public static final String SHIELD_FX_ANIMATION_SPAWN = "spawn";
    public static final String SHIELD_FX_ANIMATION_DEATH = "death";

    public static final String BLOOD_FX_ASSET = "blood";
    public static final String BLOOD_FX_ANIMATION_1 = "blood1";

    public static final String SPAWN_FX_ASSET = "spawn";
    public static final String SPAWN_FX_ANIMATION_1 = "cast";
}
