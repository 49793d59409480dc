/*
 * Integer codes for the two energy kinds.
 */
package com.ralnorel.game.Constants;

public class EnergyTypes {
    public static final int STAMINA = 1;
    public static final int MANA = 2;
}
