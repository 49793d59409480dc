/*
 * Page of ShopItem entries with a type and a Total count kept apart from the array length.
 */
package com.ralnorel.game.Models.Networking;

public class Shop {
    public String Type;
    public int Total;
    public ShopItem[] Entries;
}
