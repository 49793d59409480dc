/*
 * Contract for shop actions: paging a tab by start index and item count, refreshing diamond
 * packages, buying a ShopItem with either currency, and purchasing or pricing diamond packages.
 */
package com.ralnorel.game.Listeners;

import com.ralnorel.game.Models.Networking.DiamondPackage;
import com.ralnorel.game.Models.Networking.ShopItem;

public interface ShopPanelListener {
    void refreshTab(String tabId, int startIndex, int itemCount);
    void refreshDiamondPackages();
    void buyItemWithGold(ShopItem item);
    void buyItemWithDiamonds(ShopItem item);
    void purchaseDiamondPackage(String productId);
    void populateProductPrices(DiamondPackage[] packages);
}
