/*
 * Callback contract with two argument-free hooks, one for inventory and one for retreat actions.
 */
package com.ralnorel.game.Listeners;

public interface BattleTopButtonsListener {
    void onInventory();
    void onRetreat();
}
