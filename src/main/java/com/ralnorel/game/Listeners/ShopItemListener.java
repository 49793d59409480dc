/*
 * Callback pair that requests buying an item id with either gold or diamonds.
 */
package com.ralnorel.game.Listeners;

public interface ShopItemListener {
    void buyWithGold(String itemId);
    void buyWithDiamonds(String itemId);
}
