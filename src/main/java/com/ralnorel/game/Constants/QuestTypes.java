/*
 * Integer codes for quest kinds, declared without final.
 */
package com.ralnorel.game.Constants;

public class QuestTypes {

    /**
     * Without final these are not compile-time constants, so they cannot serve as switch case
     * labels.
     */
    public static int KILL_ENEMIES = 1;
    public static int KILL_ZONE_SPECIFIC_ENEMIES = 2;
    public static int WIN_BATTLES = 3;
    public static int KILL_BOSS = 4;
    public static int WIN_WITHOUT_POTIONS = 5;
}
