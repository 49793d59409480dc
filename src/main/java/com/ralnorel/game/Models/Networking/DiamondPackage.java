/*
 * Purchasable diamond package whose product id, title, description and price are all strings.
 */
package com.ralnorel.game.Models.Networking;

public class DiamondPackage {
    public String ProductId;
    public String Title;
    public String Description;
    public String Price;
}
