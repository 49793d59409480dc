/*
 * Core game's bridge to the hosting platform for diamond purchases, reward videos, and price
 * lookup.
 */
package com.ralnorel.game;

import com.ralnorel.game.Listeners.DiamondsPurchasedListener;
import com.ralnorel.game.Models.Networking.DiamondPackage;

public interface IPlatform
{
    void purchaseDiamonds(String dpId);
    void showRewardVideo();
    void setDiamondsPurchasedListener(DiamondsPurchasedListener listener);
    void populateProductPrices(DiamondPackage[] dps);
}
