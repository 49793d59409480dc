/*
 * Callback contract for diamonds: a purchase reports its product id and token, a reward carries no
 * arguments, and product details arrive as a DiamondPackage array.
 */
package com.ralnorel.game.Listeners;

import com.ralnorel.game.Models.Networking.DiamondPackage;

public interface DiamondsPurchasedListener {
    void diamondsPurchased(String productId, String purchaseToken);
    void diamondsRewarded();
    void productDetailsPopulated(DiamondPackage[] packages);
}
