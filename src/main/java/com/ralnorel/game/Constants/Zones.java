/*
 * Integer zone ids 1 to 5; no zone uses 0, so 0 matches none.
 */
package com.ralnorel.game.Constants;

public class Zones {

    public static final int FOREST = 1;
    public static final int MOUNTAINS = 2;
    public static final int CEMETERY = 3;
    public static final int BATTLEFIELD = 4;
    public static final int DUNGEON = 5;
}
