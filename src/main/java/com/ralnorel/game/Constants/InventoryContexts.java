/*
 * Integer codes naming which inventory panel or filter is active.
 */
package com.ralnorel.game.Constants;

public class InventoryContexts {

    public static final int NO_PANEL_OPEN = 0;
    public static final int CHARACTER_PANEL_OPEN = 1;
    public static final int SHOP_PANEL_OPEN = 2;
    public static final int LOOT_PANEL = 3;
    public static final int CONSUMABLES_ONLY = 4;
}
