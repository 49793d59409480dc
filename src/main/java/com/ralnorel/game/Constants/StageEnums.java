/*
 * Integer ids for the two stages: menu intro is 0 and game world is 1.
 */
package com.ralnorel.game.Constants;

public class StageEnums {

    public static final int MENU_INTRO_STAGE = 0;
    public static final int GAME_WORLD_STAGE = 1;
}
