/*
 * Integer codes for item categories, plus their display names.
 */
package com.ralnorel.game.Constants;

public class ItemTypes {

    public static final int WEAPON = 1;
    public static final int ARMOR = 2;
    public static final int ACCESSORY = 3;
    public static final int CONSUMABLE = 4;
    public static final int LOOTBOX = 5;

    /**
     * CONSUMABLE displays as "POTION", and an unknown key returns the empty string.
     */
    public static String getTypeName(int typeKey) {
        String typeName = "";

        switch (typeKey) {
            case WEAPON:
                typeName = "WEAPON";
                break;
            case ARMOR:
                typeName = "ARMOR";
                break;
            case ACCESSORY:
                typeName = "ACCESSORY";
                break;
            case CONSUMABLE:
                typeName = "POTION";
                break;
            case LOOTBOX:
                typeName = "LOOTBOX";
                break;
        }

        return typeName;
    }
}
