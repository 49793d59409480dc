/*
 * Abstract callback with three ItemData hooks plus noMoreItems, which carries no item. Unlike
 * InventoryItemListener, it has no dropped hook.
 */
package com.ralnorel.game.Listeners;

import com.ralnorel.game.Models.ItemData;

public abstract class InventoryPanelListener {
    public abstract void itemEquipped(ItemData item);
    public abstract void itemLooted(ItemData item);
    public abstract void itemUsed(ItemData item);
    public abstract void noMoreItems();
}
