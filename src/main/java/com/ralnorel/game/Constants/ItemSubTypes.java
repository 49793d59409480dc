/*
 * Integer codes for item subtypes, spanning armor slots, potions and lootboxes.
 */
package com.ralnorel.game.Constants;

public class ItemSubTypes {
    public static final int HANDS = 1;
    public static final int CHEST = 2;
    public static final int HELM_SHOES = 3;
    public static final int STAMINA_POTION = 4;
    public static final int MANA_POTION = 5;
    public static final int HEALTH_POTION = 6;
    public static final int NORMAL_LOOTBOX = 7;
    public static final int PREMIUM_LOOTBOX = 8;
}
