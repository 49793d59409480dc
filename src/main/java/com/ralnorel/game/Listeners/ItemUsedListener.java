/*
 * Callback that receives the used ItemData together with the characterId string passed alongside
 * it.
 */
package com.ralnorel.game.Listeners;

import com.ralnorel.game.Models.ItemData;

public interface ItemUsedListener {
    void itemUsed(ItemData item, String characterId);
}
