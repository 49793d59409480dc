/*
 * Abstract callback with four hooks, each receiving the affected ItemData: equipped, looted,
 * dropped or used. Subclasses must override all four, even if they ignore some.
 */
package com.ralnorel.game.Listeners;

import com.ralnorel.game.Models.ItemData;

public abstract class InventoryItemListener {
    public abstract void itemEquipped(ItemData item);
    public abstract void itemLooted(ItemData item);
    public abstract void itemDropped(ItemData item);
    public abstract void itemUsed(ItemData item);
}
