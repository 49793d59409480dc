/*
 * Plain holder of world state: names, background tile keys, the active zone, step counters, an
 * entry flag and a heading colour.
 */
package com.ralnorel.game.Models.World;

public class WorldInfo {

    public String worldName;
    public String activeBackgroundTile;
    public String pastBackgroundTile;

    public int activeZone;
    public int StepsBeforePortal;
    public int StepsBeforeDiamond;
    public int StepsBeforeChest;
    public int TransitionStep;

    public boolean justEntered;

    public String headingColor;
}
