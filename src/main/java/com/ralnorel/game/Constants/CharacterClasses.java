/*
 * Maps integer class keys to display names.
 */
package com.ralnorel.game.Constants;

public class CharacterClasses {

    public static final int ANY = 0;
    public static final int WARRIOR = 1;
    public static final int ROGUE = 2;
    public static final int MAGE = 3;

    /**
     * ANY and any unknown key leave the name as the empty string.
     */
    public static String getClassName(int classKey) {
        String className = "";

        switch (classKey) {
            case WARRIOR:
                className = "WARRIOR";
                break;
            case ROGUE:
                className = "ROGUE";
                break;
            case MAGE:
                className = "MAGE";
                break;
        }

        return className;
    }
}
