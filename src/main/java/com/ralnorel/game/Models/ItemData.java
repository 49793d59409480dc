/*
 * Inventory item record: id, name, icon, integer type, class, subtype and level codes, float heal
 * and energy modifiers, stat bonuses, a blessed flag, and the EquippedBy string.
 */
package com.ralnorel.game.Models;

public class ItemData {
    public String Id;
    public String ItemName;
    public String Icon;
    public int ItemType;
    public int ItemClass;
    public int ItemSubType;
    public int ItemLevel;
    public float HealModifier;
    public float EnergyModifier;
    public int BonusAttack;
    public int BonusDefense;
    public int BonusHP;
    public int BonusEnergy;
    public int BonusCrit;
    public boolean IsBlessed;
    public String EquippedBy;
}
