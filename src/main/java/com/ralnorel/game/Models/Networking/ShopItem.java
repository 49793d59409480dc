/*
 * Shop listing for one item: icon, name, character, product id and group, integer codes, double
 * modifiers, stat bonuses and prices. GoldPrice and DiamondPrice are boxed Integers, so either can
 * be null, while every primitive number defaults to zero.
 */
package com.ralnorel.game.Models.Networking;

public class ShopItem {
    public String Icon;
    public String ItemName;
    public String GameCharacter;
    public String ProductId;
    public int ItemType;
    public int ItemClass;
    public int ItemSubType;
    public int ItemLevel;
    public double HealModifier;
    public double EnergyModifier;
    public int BonusAttack;
    public int BonusDefense;
    public int BonusHP;
    public int BonusEnergy;
    public int BonusCrit;
    public boolean IsBlessed;
    public Integer GoldPrice;
    public Integer DiamondPrice;
    public String ProductGroup;
}
