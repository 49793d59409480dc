/*
 * Base names for world objects, without file extensions; they are static but not final, so code
 * can reassign them.
 */
package com.ralnorel.game.Constants;

public class WorldAssets {

    public static String LOOT_BAG = "loot";
    public static String CHEST = "chest";
    public static String DUNGEON_PORTAL = "portal";
    public static String TORCH = "torch";
}
