/*
 * Integer codes for the two game views.
 */
package com.ralnorel.game.Constants;

public class GameWorldViews {
    public static final int WORLD_VIEW = 1;
    public static final int BATTLE_VIEW = 2;
}
