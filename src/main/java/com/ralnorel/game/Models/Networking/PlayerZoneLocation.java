/*
 * Zone and level pair, both plain ints.
 */
package com.ralnorel.game.Models.Networking;

public class PlayerZoneLocation {
    public int Zone;
    public int Level;
}
