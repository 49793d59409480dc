/*
 * Purchase result. PurchaseType and Price are boxed Integers, so unlike the primitive fields they
 * can be null.
 */
package com.ralnorel.game.Models.Networking;

import com.ralnorel.game.Models.ItemData;

public class ItemBought {
    public Integer PurchaseType;
    public String Character;
    public Integer Price;
    public ItemData Item;
    public boolean NotEnoughCash;
    public String ProductId;
}
