/*
 * Builds randomized equipment lists for a character level. Each builder that takes a Random first
 * shifts the level, then fills a fixed roster of ItemData entries whose bonus stats are rolled
 * through getStatForLevel. Each such builder draws from the caller's Random in a fixed sequence:
 * the coin flip and level shift first, then one stat roll per bonus field in statement order. A
 * seeded Random therefore repeats the same stats only while that order is kept. Stat type and
 * power tier are passed as the int constants declared on the class. Potions take no Random or
 * level and come back at level 1 with fractional modifiers.
 */
package com.ralnorel.game.Constants;

import com.ralnorel.game.Models.ItemData;

import java.util.ArrayList;
import java.util.Random;
import java.util.UUID;

/**
 * Holds no instance state. Every builder is static and creates a new list and new ItemData objects
 * on each call, so one call's results never alias another's.
 */
public class ItemSettings {
    /**
     * Stat-type selectors for getStatForLevel. Energy divides the level by 3, main by 5, secondary
     * by 7 and crit by 10. Any value other than 0, 1 or 2 falls through to the crit formula, so an
     * unknown selector quietly rolls crit.
     */
    static final int ENERGY_STAT = 0;
    static final int MAIN_STAT = 1;
    static final int SECONDARY_STAT = 2;
    static final int CRIT_STAT = 3;

    /**
     * Power tiers applied after the base roll. Normal keeps the value, increased multiplies by 1.5
     * and truncates, and every other value is handled as rare and doubled.
     */
    static final int POWER_NORMAL = 0;
    static final int POWER_INCREASED = 1;
    static final int POWER_RARE = 2;

    // Random stat value scaled by level; increased power gives x1.5, rare power x2
    private static int getStatForLevel(Random rnd,int level, int statType, int powerLevel){
        // Each branch below sets three values. STAT is the level step (level over the type's
        // divisor), the limiter is the roll bound and the base is the floor added to the roll.
        // STAT is then overwritten by the roll itself and returned.
        int STAT_LIMITTER;
        int STAT_BASE;
        int STAT;
        int STAT_INCREASE = 2;
        if (statType == ENERGY_STAT){
            STAT = level/3;
            // Integer division gives 0 for levels 0 to 2, so the step is clamped to 1. Without the
            // clamp, the bound passed to nextInt would be 0 here and the call would throw.
            STAT = (STAT == 0)? 1 : STAT;
            // Energy alone doubles its spread. At level 9 the step is 3, the bound 6 and the base
            // 7, so the roll is 7 to 12.
            STAT_LIMITTER = STAT * STAT_INCREASE;
            STAT_BASE = level/3 + 4;
        }else if (statType == MAIN_STAT){
            STAT = level/5;
            STAT = (STAT == 0)? 1 : STAT;
            STAT_LIMITTER = STAT;
            // Main stat at level 9: step 1, bound 1, base 2. nextInt(1) is always 0, so the value
            // is fixed at 2. At level 10 the step is 2, the base 3 and the roll 3 or 4.
            STAT_BASE = level/5 + 1;
        }else if (statType == SECONDARY_STAT){
            STAT = level/7;
            STAT = (STAT == 0)? 1 : STAT;
            STAT_LIMITTER = STAT;
            // The secondary base has no +1. Below level 7 the base is 0 and the bound 1, so the
            // value is 0, and doubling keeps it 0. At level 14 the step is 2, the base 2 and the
            // roll 2 or 3.
            STAT_BASE = level/7;
        }else{
            STAT = level/10;
            STAT = (STAT == 0)? 1 : STAT;
            STAT_LIMITTER = STAT;
            // Crit keeps a base of 1 at every level. Below level 20 the bound is 1, so crit is
            // exactly 1. At level 25 the step is 2 and the roll is 1 or 2.
            STAT_BASE = 1;
        }

        // nextInt returns 0 up to bound minus 1, so the result spans from the base to base plus
        // bound minus 1. For any level of zero or more, the clamp keeps the bound at 1 or more,
        // which nextInt requires.
        STAT = rnd.nextInt(STAT_LIMITTER) + STAT_BASE;

        if (powerLevel != POWER_NORMAL){
            if (powerLevel == POWER_INCREASED){
                // The float product is cast back to int, truncating toward zero. A roll of 7
                // becomes 10 (from 10.5), 12 becomes 18, and a crit of 1 stays 1.
                STAT = (int)(STAT * 1.5f);
            }else{
                // Every power value other than normal and increased lands here. A new tier
                // constant would therefore be doubled unless a branch for it is added above.
                STAT = STAT * 2;
            }
        }

        return STAT;
    }

    /**
     * Returns four warrior swords that share one shifted level; the fourth is marked blessed and
     * rolls the strongest tiers. Stat calls run in statement order, each consuming values from
     * rnd.
     */
    public static ArrayList<ItemData> getWarriorWeapons(Random rnd, int level){
        // worse is true on half of the coin flips, and it only takes effect when the level is at
        // least 3.
        boolean worse = !rnd.nextBoolean();
        // The shift is 0, 1 or 2 in either direction. Level 5 with worse set gives 3 to 5. Level 2
        // ignores worse and gives 2 to 4, so a non-negative input never goes below 0. Either path
        // draws exactly one nextInt(3).
        level = (worse && level >= 3)? level - rnd.nextInt(3) : level + rnd.nextInt(3);

        ArrayList<ItemData> items = new ArrayList<>();
        ItemData item;

        item = new ItemData();
        // Each item gets its own random UUID string. It does not come from rnd, so ids differ even
        // when a seeded Random repeats the stats.
        item.Id = UUID.randomUUID().toString();
        // Icon indexes 0 to 2 are read here, so the warrior weapon icon array needs at least three
        // entries.
        item.Icon = UIAssets.WARRIOR_WEAPON_ICONS[0];
        item.ItemClass = CharacterClasses.WARRIOR;
        // ItemLevel records the shifted level, which is the same value every stat roll in this
        // call uses.
        item.ItemLevel = level;
        item.ItemType = ItemTypes.WEAPON;
        item.ItemName = "Iron Sword";
        // Main attack at normal power. For a shifted level of 12 the step is 2 and the base 3, so
        // attack is 3 or 4.
        item.BonusAttack = getStatForLevel(rnd, level, MAIN_STAT, POWER_NORMAL);
        items.add(item);

        item = new ItemData();
        item.Id = UUID.randomUUID().toString();
        item.Icon = UIAssets.WARRIOR_WEAPON_ICONS[1];
        item.ItemClass = CharacterClasses.WARRIOR;
        item.ItemLevel = level;
        item.ItemType = ItemTypes.WEAPON;
        item.ItemName = "Steel Sword";
        // Same formula at increased power: the 3 or 4 roll at level 12 becomes 4 or 6 after the
        // 1.5 multiplier and truncation.
        item.BonusAttack = getStatForLevel(rnd, level, MAIN_STAT, POWER_INCREASED);
        items.add(item);

        item = new ItemData();
        item.Id = UUID.randomUUID().toString();
        item.Icon = UIAssets.WARRIOR_WEAPON_ICONS[2];
        item.ItemClass = CharacterClasses.WARRIOR;
        item.ItemLevel = level;
        item.ItemType = ItemTypes.WEAPON;
        item.ItemName = "Stinger";
        item.BonusAttack = getStatForLevel(rnd, level, MAIN_STAT, POWER_NORMAL);
        // Crit at normal power is exactly 1 for any shifted level under 20.
        item.BonusCrit = getStatForLevel(rnd, level, CRIT_STAT, POWER_NORMAL);
        items.add(item);

        item = new ItemData();
        item.Id = UUID.randomUUID().toString();
        // The blessed sword reuses icon index 2 instead of reading a fourth entry.
        item.Icon = UIAssets.WARRIOR_WEAPON_ICONS[2];
        item.ItemClass = CharacterClasses.WARRIOR;
        item.ItemLevel = level;
        item.ItemType = ItemTypes.WEAPON;
        item.ItemName = "Blessed Sword";
        item.IsBlessed = true;
        // Rare main attack doubles the roll, so at level 12 the 3 or 4 becomes 6 or 8.
        item.BonusAttack = getStatForLevel(rnd, level, MAIN_STAT, POWER_RARE);
        item.BonusCrit = getStatForLevel(rnd, level, CRIT_STAT, POWER_INCREASED);
        // Energy at level 12 has step 4, bound 8 and base 8, giving 8 to 15; the increased tier
        // turns that into 12 to 22.
        item.BonusEnergy = getStatForLevel(rnd, level, ENERGY_STAT, POWER_INCREASED);
        items.add(item);

        return items;
    }

    /**
     * Returns four mage wands at one shared shifted level. Wand attack uses the secondary formula,
     * so it stays 0 until the shifted level reaches 7, while energy adds the larger numbers.
     */
    public static ArrayList<ItemData> getMageWeapons(Random rnd, int level){
        boolean worse = !rnd.nextBoolean();
        // The shift must run before any stat roll so that every wand is rolled and labeled with
        // the same level.
        level = (worse && level >= 3)? level - rnd.nextInt(3) : level + rnd.nextInt(3);

        ArrayList<ItemData> items = new ArrayList<>();
        ItemData item;

        item = new ItemData();
        item.Id = UUID.randomUUID().toString();
        item.Icon = UIAssets.MAGE_WEAPON_ICONS[0];
        item.ItemClass = CharacterClasses.MAGE;
        item.ItemLevel = level;
        item.ItemType = ItemTypes.WEAPON;
        item.ItemName = "Apprentice Wand";
        // At level 7 the secondary attack is exactly 1, while energy at that level (step 2, bound
        // 4, base 6) rolls 6 to 9.
        item.BonusAttack = getStatForLevel(rnd, level, SECONDARY_STAT, POWER_NORMAL);
        item.BonusEnergy = getStatForLevel(rnd, level, ENERGY_STAT, POWER_NORMAL);
        items.add(item);

        item = new ItemData();
        item.Id = UUID.randomUUID().toString();
        item.Icon = UIAssets.MAGE_WEAPON_ICONS[1];
        item.ItemClass = CharacterClasses.MAGE;
        item.ItemLevel = level;
        item.ItemType = ItemTypes.WEAPON;
        item.ItemName = "Magical Wand";
        item.BonusAttack = getStatForLevel(rnd, level, SECONDARY_STAT, POWER_NORMAL);
        item.BonusEnergy = getStatForLevel(rnd, level, ENERGY_STAT, POWER_INCREASED);
        items.add(item);

        item = new ItemData();
        item.Id = UUID.randomUUID().toString();
        item.Icon = UIAssets.MAGE_WEAPON_ICONS[2];
        item.ItemClass = CharacterClasses.MAGE;
        item.ItemLevel = level;
        item.ItemType = ItemTypes.WEAPON;
        item.ItemName = "Wand of Restraint";
        item.BonusAttack = getStatForLevel(rnd, level, SECONDARY_STAT, POWER_NORMAL);
        item.BonusDefense = getStatForLevel(rnd, level, SECONDARY_STAT, POWER_INCREASED);
        // HP borrows the energy formula, so it follows the level-over-3 scale with the plus-4
        // base.
        item.BonusHP = getStatForLevel(rnd, level, ENERGY_STAT, POWER_NORMAL);
        items.add(item);

        item = new ItemData();
        item.Id = UUID.randomUUID().toString();
        // The blessed wand reuses icon index 2.
        item.Icon = UIAssets.MAGE_WEAPON_ICONS[2];
        item.ItemClass = CharacterClasses.MAGE;
        item.ItemLevel = level;
        item.ItemType = ItemTypes.WEAPON;
        item.ItemName = "Blessed Wand";
        item.IsBlessed = true;
        item.BonusAttack = getStatForLevel(rnd, level, SECONDARY_STAT, POWER_INCREASED);
        // Rare energy doubles the energy roll, so at level 9 the 7 to 12 range becomes 14 to 24.
        item.BonusEnergy = getStatForLevel(rnd, level, ENERGY_STAT, POWER_RARE);
        items.add(item);

        return items;
    }

    /**
     * Returns four rogue bows at one shared shifted level. Every bow after the first also rolls
     * crit, and the blessed bow rolls all three of its stats at rare power.
     */
    public static ArrayList<ItemData> getRogueWeapons(Random rnd, int level){
        boolean worse = !rnd.nextBoolean();
        level = (worse && level >= 3)? level - rnd.nextInt(3) : level + rnd.nextInt(3);

        ArrayList<ItemData> items = new ArrayList<>();
        ItemData item;

        item = new ItemData();
        item.Id = UUID.randomUUID().toString();
        item.Icon = UIAssets.ROGUE_WEAPON_ICONS[0];
        item.ItemClass = CharacterClasses.ROGUE;
        item.ItemLevel = level;
        item.ItemType = ItemTypes.WEAPON;
        item.ItemName = "Short Bow";
        // Short Bow rolls only main attack at normal power, the same formula and tier as the Iron
        // Sword.
        item.BonusAttack = getStatForLevel(rnd, level, MAIN_STAT, POWER_NORMAL);
        items.add(item);

        item = new ItemData();
        item.Id = UUID.randomUUID().toString();
        item.Icon = UIAssets.ROGUE_WEAPON_ICONS[1];
        item.ItemClass = CharacterClasses.ROGUE;
        item.ItemLevel = level;
        item.ItemType = ItemTypes.WEAPON;
        item.ItemName = "Long Bow";
        item.BonusAttack = getStatForLevel(rnd, level, MAIN_STAT, POWER_NORMAL);
        item.BonusCrit = getStatForLevel(rnd, level, CRIT_STAT, POWER_INCREASED);
        items.add(item);

        item = new ItemData();
        item.Id = UUID.randomUUID().toString();
        item.Icon = UIAssets.ROGUE_WEAPON_ICONS[2];
        item.ItemClass = CharacterClasses.ROGUE;
        item.ItemLevel = level;
        item.ItemType = ItemTypes.WEAPON;
        item.ItemName = "Bow of Agility";
        // Bow of Agility raises both attack and crit to increased power; below level 20 its crit
        // still truncates back to 1.
        item.BonusAttack = getStatForLevel(rnd, level, MAIN_STAT, POWER_INCREASED);
        item.BonusCrit = getStatForLevel(rnd, level, CRIT_STAT, POWER_INCREASED);
        items.add(item);

        item = new ItemData();
        item.Id = UUID.randomUUID().toString();
        item.Icon = UIAssets.ROGUE_WEAPON_ICONS[2];
        item.ItemClass = CharacterClasses.ROGUE;
        item.ItemLevel = level;
        item.ItemType = ItemTypes.WEAPON;
        item.ItemName = "Blessed Bow";
        item.IsBlessed = true;
        item.BonusAttack = getStatForLevel(rnd, level, MAIN_STAT, POWER_RARE);
        item.BonusEnergy = getStatForLevel(rnd, level, ENERGY_STAT, POWER_RARE);
        // Rare crit doubles the base crit of 1 to 2 for any shifted level under 20.
        item.BonusCrit = getStatForLevel(rnd, level, CRIT_STAT, POWER_RARE);
        items.add(item);

        return items;
    }

    /**
     * Returns twelve warrior armor pieces at one shared shifted level. They come in three groups
     * of four by subtype: chest, then helm/shoes, then hands, with the fourth piece of each group
     * marked blessed.
     */
    public static ArrayList<ItemData> getWarriorArmor(Random rnd, int level){
        boolean worse = !rnd.nextBoolean();
        // The shift runs once, so all twelve pieces carry the same ItemLevel.
        level = (worse && level >= 3)? level - rnd.nextInt(3) : level + rnd.nextInt(3);

        ArrayList<ItemData> items = new ArrayList<>();
        ItemData item;

        item = new ItemData();
        item.Id = UUID.randomUUID().toString();
        item.Icon = UIAssets.WARRIOR_ARMOR_ICONS[0];
        item.ItemClass = CharacterClasses.WARRIOR;
        item.ItemLevel = level;
        item.ItemType = ItemTypes.ARMOR;
        // Armor sets ItemSubType so that pieces can be told apart by slot; the weapon and
        // accessory builders never assign this field.
        item.ItemSubType = ItemSubTypes.CHEST;
        item.ItemName = "Vanguard Plate";
        item.BonusDefense = getStatForLevel(rnd, level, MAIN_STAT, POWER_NORMAL);
        // HP uses the energy formula. At level 6 the step is 2, the bound 4 and the base 6, so HP
        // is 6 to 9.
        item.BonusHP = getStatForLevel(rnd, level, ENERGY_STAT, POWER_NORMAL);
        items.add(item);

        item = new ItemData();
        item.Id = UUID.randomUUID().toString();
        item.Icon = UIAssets.WARRIOR_ARMOR_ICONS[1];
        item.ItemClass = CharacterClasses.WARRIOR;
        item.ItemLevel = level;
        item.ItemType = ItemTypes.ARMOR;
        item.ItemSubType = ItemSubTypes.CHEST;
        item.ItemName = "Endurance Plate";
        item.BonusDefense = getStatForLevel(rnd, level, MAIN_STAT, POWER_INCREASED);
        // Endurance Plate rolls energy where Vanguard Plate rolls HP; both use the energy formula
        // at normal power.
        item.BonusEnergy = getStatForLevel(rnd, level, ENERGY_STAT, POWER_NORMAL);
        items.add(item);

        item = new ItemData();
        item.Id = UUID.randomUUID().toString();
        item.Icon = UIAssets.WARRIOR_ARMOR_ICONS[2];
        item.ItemClass = CharacterClasses.WARRIOR;
        item.ItemLevel = level;
        item.ItemType = ItemTypes.ARMOR;
        item.ItemSubType = ItemSubTypes.CHEST;
        item.ItemName = "Breastplate of Vigor";
        item.BonusDefense = getStatForLevel(rnd, level, MAIN_STAT, POWER_INCREASED);
        item.BonusHP = getStatForLevel(rnd, level, ENERGY_STAT, POWER_INCREASED);
        items.add(item);

        item = new ItemData();
        item.Id = UUID.randomUUID().toString();
        // Blessed pieces reuse the icon of the third piece in their group (indexes 2, 5 and 8), so
        // the armor icon array is read up to index 8 and needs nine entries.
        item.Icon = UIAssets.WARRIOR_ARMOR_ICONS[2];
        item.ItemClass = CharacterClasses.WARRIOR;
        item.ItemLevel = level;
        item.ItemType = ItemTypes.ARMOR;
        item.ItemSubType = ItemSubTypes.CHEST;
        item.ItemName = "Blessed Armor";
        item.IsBlessed = true;
        item.BonusDefense = getStatForLevel(rnd, level, MAIN_STAT, POWER_RARE);
        item.BonusEnergy = getStatForLevel(rnd, level, ENERGY_STAT, POWER_INCREASED);
        // Energy and HP are separate calls with the energy formula, so they can differ even at the
        // same level, and they consume rnd in this order.
        item.BonusHP = getStatForLevel(rnd, level, ENERGY_STAT, POWER_RARE);
        items.add(item);

        item = new ItemData();
        item.Id = UUID.randomUUID().toString();
        item.Icon = UIAssets.WARRIOR_ARMOR_ICONS[3];
        item.ItemClass = CharacterClasses.WARRIOR;
        item.ItemLevel = level;
        item.ItemType = ItemTypes.ARMOR;
        item.ItemSubType = ItemSubTypes.HELM_SHOES;
        item.ItemName = "Vanguard Helmet";
        item.BonusDefense = getStatForLevel(rnd, level, MAIN_STAT, POWER_NORMAL);
        item.BonusHP = getStatForLevel(rnd, level, ENERGY_STAT, POWER_NORMAL);
        items.add(item);

        item = new ItemData();
        item.Id = UUID.randomUUID().toString();
        item.Icon = UIAssets.WARRIOR_ARMOR_ICONS[4];
        item.ItemClass = CharacterClasses.WARRIOR;
        item.ItemLevel = level;
        item.ItemType = ItemTypes.ARMOR;
        item.ItemSubType = ItemSubTypes.HELM_SHOES;
        item.ItemName = "Endurance Helmet";
        item.BonusDefense = getStatForLevel(rnd, level, MAIN_STAT, POWER_NORMAL);
        item.BonusEnergy = getStatForLevel(rnd, level, ENERGY_STAT, POWER_NORMAL);
        items.add(item);

        item = new ItemData();
        item.Id = UUID.randomUUID().toString();
        item.Icon = UIAssets.WARRIOR_ARMOR_ICONS[5];
        item.ItemClass = CharacterClasses.WARRIOR;
        item.ItemLevel = level;
        item.ItemType = ItemTypes.ARMOR;
        item.ItemSubType = ItemSubTypes.HELM_SHOES;
        item.ItemName = "Helmet of Vigor";
        // Helmet of Vigor rolls HP only; it is the one helmet without defense.
        item.BonusHP = getStatForLevel(rnd, level, ENERGY_STAT, POWER_NORMAL);
        items.add(item);

        item = new ItemData();
        item.Id = UUID.randomUUID().toString();
        item.Icon = UIAssets.WARRIOR_ARMOR_ICONS[5];
        item.ItemClass = CharacterClasses.WARRIOR;
        item.ItemLevel = level;
        item.ItemType = ItemTypes.ARMOR;
        item.ItemSubType = ItemSubTypes.HELM_SHOES;
        item.ItemName = "Blessed Helmet";
        item.IsBlessed = true;
        item.BonusDefense = getStatForLevel(rnd, level, MAIN_STAT, POWER_RARE);
        item.BonusHP = getStatForLevel(rnd, level, ENERGY_STAT, POWER_RARE);
        item.BonusEnergy = getStatForLevel(rnd, level, ENERGY_STAT, POWER_INCREASED);

        items.add(item);

        item = new ItemData();
        item.Id = UUID.randomUUID().toString();
        item.Icon = UIAssets.WARRIOR_ARMOR_ICONS[6];
        item.ItemClass = CharacterClasses.WARRIOR;
        item.ItemLevel = level;
        item.ItemType = ItemTypes.ARMOR;
        item.ItemSubType = ItemSubTypes.HANDS;
        item.ItemName = "Vanguard Pauldrons";
        // Pauldron attack uses the secondary formula, so it is 0 until the shifted level reaches
        // 7, while defense uses the main formula.
        item.BonusAttack = getStatForLevel(rnd, level, SECONDARY_STAT, POWER_NORMAL);
        item.BonusDefense = getStatForLevel(rnd, level, MAIN_STAT, POWER_NORMAL);
        items.add(item);

        item = new ItemData();
        item.Id = UUID.randomUUID().toString();
        item.Icon = UIAssets.WARRIOR_ARMOR_ICONS[7];
        item.ItemClass = CharacterClasses.WARRIOR;
        item.ItemLevel = level;
        item.ItemType = ItemTypes.ARMOR;
        item.ItemSubType = ItemSubTypes.HANDS;
        item.ItemName = "Endurance Pauldrons";
        item.BonusAttack = getStatForLevel(rnd, level, SECONDARY_STAT, POWER_NORMAL);
        item.BonusEnergy = getStatForLevel(rnd, level, ENERGY_STAT, POWER_NORMAL);
        items.add(item);

        item = new ItemData();
        item.Id = UUID.randomUUID().toString();
        item.Icon = UIAssets.WARRIOR_ARMOR_ICONS[8];
        item.ItemClass = CharacterClasses.WARRIOR;
        item.ItemLevel = level;
        item.ItemType = ItemTypes.ARMOR;
        item.ItemSubType = ItemSubTypes.HANDS;
        item.ItemName = "Pauldrons of Vigor";
        item.BonusHP = getStatForLevel(rnd, level, ENERGY_STAT, POWER_NORMAL);
        item.BonusDefense = getStatForLevel(rnd, level, MAIN_STAT, POWER_NORMAL);
        items.add(item);

        item = new ItemData();
        item.Id = UUID.randomUUID().toString();
        item.Icon = UIAssets.WARRIOR_ARMOR_ICONS[8];
        item.ItemClass = CharacterClasses.WARRIOR;
        item.ItemLevel = level;
        item.ItemType = ItemTypes.ARMOR;
        item.ItemSubType = ItemSubTypes.HANDS;
        item.ItemName = "Blessed Pauldrons";
        item.IsBlessed = true;
        item.BonusAttack = getStatForLevel(rnd, level, SECONDARY_STAT, POWER_RARE);
        item.BonusDefense = getStatForLevel(rnd, level, MAIN_STAT, POWER_RARE);
        item.BonusHP = getStatForLevel(rnd, level, ENERGY_STAT, POWER_RARE);
        // Blessed Pauldrons rolls four stats, all at rare power, and each call consumes rnd in the
        // order written.
        item.BonusEnergy = getStatForLevel(rnd, level, ENERGY_STAT, POWER_RARE);

        items.add(item);

        return items;
    }

    /**
     * Returns twelve mage armor pieces at one shared shifted level. They come as four chest robes,
     * four helm/shoes belts and four hand bracers, with the last of each group blessed. Every
     * piece rolls defense with the secondary formula, so defense is 0 below shifted level 7.
     */
    public static ArrayList<ItemData> getMageArmor(Random rnd, int level){
        boolean worse = !rnd.nextBoolean();
        level = (worse && level >= 3)? level - rnd.nextInt(3) : level + rnd.nextInt(3);

        ArrayList<ItemData> items = new ArrayList<>();
        ItemData item;

        item = new ItemData();
        item.Id = UUID.randomUUID().toString();
        item.Icon = UIAssets.MAGE_ARMOR_ICONS[0];
        item.ItemClass = CharacterClasses.MAGE;
        item.ItemLevel = level;
        item.ItemType = ItemTypes.ARMOR;
        item.ItemSubType = ItemSubTypes.CHEST;
        item.ItemName = "Scholar Robe";
        item.BonusDefense = getStatForLevel(rnd, level, SECONDARY_STAT, POWER_NORMAL);
        item.BonusHP = getStatForLevel(rnd, level, ENERGY_STAT, POWER_NORMAL);
        // Energy at increased power at level 3: step 1, bound 2, base 5, so the roll is 5 or 6 and
        // becomes 7 or 9 after truncation.
        item.BonusEnergy = getStatForLevel(rnd, level, ENERGY_STAT, POWER_INCREASED);
        items.add(item);

        item = new ItemData();
        item.Id = UUID.randomUUID().toString();
        item.Icon = UIAssets.MAGE_ARMOR_ICONS[1];
        item.ItemClass = CharacterClasses.MAGE;
        item.ItemLevel = level;
        item.ItemType = ItemTypes.ARMOR;
        item.ItemSubType = ItemSubTypes.CHEST;
        item.ItemName = "Overseer Robe";
        item.BonusDefense = getStatForLevel(rnd, level, SECONDARY_STAT, POWER_NORMAL);
        item.BonusHP = getStatForLevel(rnd, level, ENERGY_STAT, POWER_INCREASED);
        item.BonusEnergy = getStatForLevel(rnd, level, ENERGY_STAT, POWER_INCREASED);
        items.add(item);

        item = new ItemData();
        item.Id = UUID.randomUUID().toString();
        item.Icon = UIAssets.MAGE_ARMOR_ICONS[2];
        item.ItemClass = CharacterClasses.MAGE;
        item.ItemLevel = level;
        item.ItemType = ItemTypes.ARMOR;
        item.ItemSubType = ItemSubTypes.CHEST;
        item.ItemName = "Robe of Spite";
        item.BonusDefense = getStatForLevel(rnd, level, SECONDARY_STAT, POWER_NORMAL);
        item.BonusHP = getStatForLevel(rnd, level, ENERGY_STAT, POWER_NORMAL);
        item.BonusAttack = getStatForLevel(rnd, level, SECONDARY_STAT, POWER_NORMAL);
        items.add(item);

        item = new ItemData();
        item.Id = UUID.randomUUID().toString();
        item.Icon = UIAssets.MAGE_ARMOR_ICONS[2];
        item.ItemClass = CharacterClasses.MAGE;
        item.ItemLevel = level;
        item.ItemType = ItemTypes.ARMOR;
        item.ItemSubType = ItemSubTypes.CHEST;
        item.ItemName = "Blessed Robe";
        item.IsBlessed = true;
        // At level 14 the rare secondary defense doubles the 2 or 3 roll to 4 or 6; under level 7
        // it stays 0.
        item.BonusDefense = getStatForLevel(rnd, level, SECONDARY_STAT, POWER_RARE);
        item.BonusEnergy = getStatForLevel(rnd, level, ENERGY_STAT, POWER_RARE);
        item.BonusHP = getStatForLevel(rnd, level, ENERGY_STAT, POWER_RARE);
        items.add(item);

        item = new ItemData();
        item.Id = UUID.randomUUID().toString();
        item.Icon = UIAssets.MAGE_ARMOR_ICONS[3];
        item.ItemClass = CharacterClasses.MAGE;
        item.ItemLevel = level;
        item.ItemType = ItemTypes.ARMOR;
        item.ItemSubType = ItemSubTypes.HELM_SHOES;
        // The belts fill the helm/shoes slot with the same three stats as the robes, at equal or
        // lower tiers.
        item.ItemName = "Scholar Belt";
        item.BonusDefense = getStatForLevel(rnd, level, SECONDARY_STAT, POWER_NORMAL);
        item.BonusHP = getStatForLevel(rnd, level, ENERGY_STAT, POWER_NORMAL);
        item.BonusEnergy = getStatForLevel(rnd, level, ENERGY_STAT, POWER_NORMAL);
        items.add(item);

        item = new ItemData();
        item.Id = UUID.randomUUID().toString();
        item.Icon = UIAssets.MAGE_ARMOR_ICONS[4];
        item.ItemClass = CharacterClasses.MAGE;
        item.ItemLevel = level;
        item.ItemType = ItemTypes.ARMOR;
        item.ItemSubType = ItemSubTypes.HELM_SHOES;
        item.ItemName = "Overseer Belt";
        item.BonusDefense = getStatForLevel(rnd, level, SECONDARY_STAT, POWER_NORMAL);
        item.BonusHP = getStatForLevel(rnd, level, ENERGY_STAT, POWER_NORMAL);
        item.BonusEnergy = getStatForLevel(rnd, level, ENERGY_STAT, POWER_INCREASED);
        items.add(item);

        item = new ItemData();
        item.Id = UUID.randomUUID().toString();
        item.Icon = UIAssets.MAGE_ARMOR_ICONS[5];
        item.ItemClass = CharacterClasses.MAGE;
        item.ItemLevel = level;
        item.ItemType = ItemTypes.ARMOR;
        item.ItemSubType = ItemSubTypes.HELM_SHOES;
        item.ItemName = "Belt of Spite";
        item.BonusDefense = getStatForLevel(rnd, level, SECONDARY_STAT, POWER_NORMAL);
        item.BonusHP = getStatForLevel(rnd, level, ENERGY_STAT, POWER_NORMAL);
        item.BonusAttack = getStatForLevel(rnd, level, SECONDARY_STAT, POWER_NORMAL);
        items.add(item);

        item = new ItemData();
        item.Id = UUID.randomUUID().toString();
        item.Icon = UIAssets.MAGE_ARMOR_ICONS[5];
        item.ItemClass = CharacterClasses.MAGE;
        item.ItemLevel = level;
        item.ItemType = ItemTypes.ARMOR;
        item.ItemSubType = ItemSubTypes.HELM_SHOES;
        item.ItemName = "Blessed Belt";
        item.IsBlessed = true;
        item.BonusDefense = getStatForLevel(rnd, level, SECONDARY_STAT, POWER_RARE);
        item.BonusEnergy = getStatForLevel(rnd, level, ENERGY_STAT, POWER_RARE);
        item.BonusHP = getStatForLevel(rnd, level, ENERGY_STAT, POWER_RARE);
        items.add(item);

        item = new ItemData();
        item.Id = UUID.randomUUID().toString();
        item.Icon = UIAssets.MAGE_ARMOR_ICONS[6];
        item.ItemClass = CharacterClasses.MAGE;
        item.ItemLevel = level;
        item.ItemType = ItemTypes.ARMOR;
        item.ItemSubType = ItemSubTypes.HANDS;
        item.ItemName = "Scholar Bracers";
        item.BonusDefense = getStatForLevel(rnd, level, SECONDARY_STAT, POWER_NORMAL);
        item.BonusHP = getStatForLevel(rnd, level, ENERGY_STAT, POWER_NORMAL);
        item.BonusEnergy = getStatForLevel(rnd, level, ENERGY_STAT, POWER_NORMAL);
        items.add(item);

        // Scholar and Overseer Bracers roll the same three stats at the same tiers, so they differ
        // only in name, icon and the values drawn.
        item = new ItemData();
        item.Id = UUID.randomUUID().toString();
        item.Icon = UIAssets.MAGE_ARMOR_ICONS[7];
        item.ItemClass = CharacterClasses.MAGE;
        item.ItemLevel = level;
        item.ItemType = ItemTypes.ARMOR;
        item.ItemSubType = ItemSubTypes.HANDS;
        item.ItemName = "Overseer Bracers";
        item.BonusDefense = getStatForLevel(rnd, level, SECONDARY_STAT, POWER_NORMAL);
        item.BonusHP = getStatForLevel(rnd, level, ENERGY_STAT, POWER_NORMAL);
        item.BonusEnergy = getStatForLevel(rnd, level, ENERGY_STAT, POWER_NORMAL);
        items.add(item);

        item = new ItemData();
        item.Id = UUID.randomUUID().toString();
        item.Icon = UIAssets.MAGE_ARMOR_ICONS[8];
        item.ItemClass = CharacterClasses.MAGE;
        item.ItemLevel = level;
        item.ItemType = ItemTypes.ARMOR;
        item.ItemSubType = ItemSubTypes.HANDS;
        item.ItemName = "Bracers of Spite";
        item.BonusDefense = getStatForLevel(rnd, level, SECONDARY_STAT, POWER_NORMAL);
        item.BonusHP = getStatForLevel(rnd, level, ENERGY_STAT, POWER_NORMAL);
        item.BonusAttack = getStatForLevel(rnd, level, SECONDARY_STAT, POWER_NORMAL);
        items.add(item);

        item = new ItemData();
        item.Id = UUID.randomUUID().toString();
        item.Icon = UIAssets.MAGE_ARMOR_ICONS[8];
        item.ItemClass = CharacterClasses.MAGE;
        item.ItemLevel = level;
        item.ItemType = ItemTypes.ARMOR;
        item.ItemSubType = ItemSubTypes.HANDS;
        item.ItemName = "Blessed Bracer";
        item.IsBlessed = true;
        item.BonusDefense = getStatForLevel(rnd, level, SECONDARY_STAT, POWER_RARE);
        item.BonusEnergy = getStatForLevel(rnd, level, ENERGY_STAT, POWER_RARE);
        item.BonusHP = getStatForLevel(rnd, level, ENERGY_STAT, POWER_RARE);
        // Blessed Bracer rolls four rare stats. Its secondary attack, like its defense, is 0 below
        // shifted level 7.
        item.BonusAttack = getStatForLevel(rnd, level, SECONDARY_STAT, POWER_RARE);
        items.add(item);

        return items;
    }

    /**
     * Returns twelve rogue armor pieces at one shared shifted level. They come as chest cloaks,
     * helm/shoes boots and hand gloves, four of each, with the last of each group blessed.
     */
    public static ArrayList<ItemData> getRogueArmor(Random rnd, int level){
        boolean worse = !rnd.nextBoolean();
        level = (worse && level >= 3)? level - rnd.nextInt(3) : level + rnd.nextInt(3);

        ArrayList<ItemData> items = new ArrayList<>();
        ItemData item;

        item = new ItemData();
        item.Id = UUID.randomUUID().toString();
        item.Icon = UIAssets.ROGUE_ARMOR_ICONS[0];
        item.ItemClass = CharacterClasses.ROGUE;
        item.ItemLevel = level;
        item.ItemType = ItemTypes.ARMOR;
        item.ItemSubType = ItemSubTypes.CHEST;
        item.ItemName = "Sneaky Cloak";
        item.BonusDefense = getStatForLevel(rnd, level, MAIN_STAT, POWER_NORMAL);
        item.BonusEnergy = getStatForLevel(rnd, level, ENERGY_STAT, POWER_NORMAL);
        items.add(item);

        item = new ItemData();
        item.Id = UUID.randomUUID().toString();
        item.Icon = UIAssets.ROGUE_ARMOR_ICONS[1];
        item.ItemClass = CharacterClasses.ROGUE;
        item.ItemLevel = level;
        item.ItemType = ItemTypes.ARMOR;
        item.ItemSubType = ItemSubTypes.CHEST;
        item.ItemName = "Thief Cape";
        item.BonusDefense = getStatForLevel(rnd, level, MAIN_STAT, POWER_NORMAL);
        item.BonusEnergy = getStatForLevel(rnd, level, ENERGY_STAT, POWER_INCREASED);
        items.add(item);

        item = new ItemData();
        item.Id = UUID.randomUUID().toString();
        item.Icon = UIAssets.ROGUE_ARMOR_ICONS[2];
        item.ItemClass = CharacterClasses.ROGUE;
        item.ItemLevel = level;
        item.ItemType = ItemTypes.ARMOR;
        item.ItemSubType = ItemSubTypes.CHEST;
        item.ItemName = "Assassin Cloak";
        item.BonusDefense = getStatForLevel(rnd, level, MAIN_STAT, POWER_NORMAL);
        item.BonusCrit = getStatForLevel(rnd, level, CRIT_STAT, POWER_NORMAL);
        items.add(item);

        item = new ItemData();
        item.Id = UUID.randomUUID().toString();
        item.Icon = UIAssets.ROGUE_ARMOR_ICONS[2];
        item.ItemClass = CharacterClasses.ROGUE;
        item.ItemLevel = level;
        item.ItemType = ItemTypes.ARMOR;
        item.ItemSubType = ItemSubTypes.CHEST;
        item.IsBlessed = true;
        item.ItemName = "Blessed Cloak";
        item.IsBlessed = true;
        // Rare main defense at level 10 doubles the 3 or 4 roll to 6 or 8.
        item.BonusDefense = getStatForLevel(rnd, level, MAIN_STAT, POWER_RARE);
        item.BonusEnergy = getStatForLevel(rnd, level, ENERGY_STAT, POWER_RARE);
        // Increased crit truncates 1.5 back to 1 below level 20. Only at level 20 and up can the
        // roll of 2 become 3 and exceed a normal crit.
        item.BonusCrit = getStatForLevel(rnd, level, CRIT_STAT, POWER_INCREASED);
        items.add(item);

        item = new ItemData();
        item.Id = UUID.randomUUID().toString();
        item.Icon = UIAssets.ROGUE_ARMOR_ICONS[3];
        item.ItemClass = CharacterClasses.ROGUE;
        item.ItemLevel = level;
        item.ItemType = ItemTypes.ARMOR;
        item.ItemSubType = ItemSubTypes.HELM_SHOES;
        item.ItemName = "Sneaky Boots";
        item.BonusEnergy = getStatForLevel(rnd, level, ENERGY_STAT, POWER_NORMAL);
        item.BonusDefense = getStatForLevel(rnd, level, MAIN_STAT, POWER_NORMAL);
        items.add(item);

        item = new ItemData();
        item.Id = UUID.randomUUID().toString();
        item.Icon = UIAssets.ROGUE_ARMOR_ICONS[4];
        item.ItemClass = CharacterClasses.ROGUE;
        item.ItemLevel = level;
        item.ItemType = ItemTypes.ARMOR;
        item.ItemSubType = ItemSubTypes.HELM_SHOES;
        item.ItemName = "Thief Boots";
        item.BonusEnergy = getStatForLevel(rnd, level, ENERGY_STAT, POWER_NORMAL);
        item.BonusCrit = getStatForLevel(rnd, level, CRIT_STAT, POWER_NORMAL);
        items.add(item);

        item = new ItemData();
        item.Id = UUID.randomUUID().toString();
        item.Icon = UIAssets.ROGUE_ARMOR_ICONS[5];
        item.ItemClass = CharacterClasses.ROGUE;
        item.ItemLevel = level;
        item.ItemType = ItemTypes.ARMOR;
        item.ItemSubType = ItemSubTypes.HELM_SHOES;
        item.ItemName = "Assassin Boots";
        item.BonusDefense = getStatForLevel(rnd, level, MAIN_STAT, POWER_NORMAL);
        item.BonusCrit = getStatForLevel(rnd, level, CRIT_STAT, POWER_NORMAL);
        items.add(item);

        item = new ItemData();
        item.Id = UUID.randomUUID().toString();
        item.Icon = UIAssets.ROGUE_ARMOR_ICONS[5];
        item.ItemClass = CharacterClasses.ROGUE;
        item.ItemLevel = level;
        item.ItemType = ItemTypes.ARMOR;
        item.ItemSubType = ItemSubTypes.HELM_SHOES;
        item.IsBlessed = true;
        item.ItemName = "Blessed Boots";
        item.IsBlessed = true;
        item.BonusDefense = getStatForLevel(rnd, level, MAIN_STAT, POWER_RARE);
        item.BonusEnergy = getStatForLevel(rnd, level, ENERGY_STAT, POWER_RARE);
        item.BonusCrit = getStatForLevel(rnd, level, CRIT_STAT, POWER_INCREASED);
        items.add(item);

        item = new ItemData();
        item.Id = UUID.randomUUID().toString();
        item.Icon = UIAssets.ROGUE_ARMOR_ICONS[6];
        item.ItemClass = CharacterClasses.ROGUE;
        item.ItemLevel = level;
        item.ItemType = ItemTypes.ARMOR;
        item.ItemSubType = ItemSubTypes.HANDS;
        item.ItemName = "Sneaky Gloves";
        item.BonusEnergy = getStatForLevel(rnd, level, ENERGY_STAT, POWER_NORMAL);
        // Glove attack uses the secondary formula, like the other armor attack bonuses.
        item.BonusAttack = getStatForLevel(rnd, level, SECONDARY_STAT, POWER_NORMAL);
        items.add(item);

        item = new ItemData();
        item.Id = UUID.randomUUID().toString();
        item.Icon = UIAssets.ROGUE_ARMOR_ICONS[7];
        item.ItemClass = CharacterClasses.ROGUE;
        item.ItemLevel = level;
        item.ItemType = ItemTypes.ARMOR;
        item.ItemSubType = ItemSubTypes.HANDS;
        item.ItemName = "Thief Gloves";
        item.BonusEnergy = getStatForLevel(rnd, level, ENERGY_STAT, POWER_NORMAL);
        // Thief Gloves rolls the same energy and secondary attack at normal power as Sneaky
        // Gloves.
        item.BonusAttack = getStatForLevel(rnd, level, SECONDARY_STAT, POWER_NORMAL);
        items.add(item);

        item = new ItemData();
        item.Id = UUID.randomUUID().toString();
        item.Icon = UIAssets.ROGUE_ARMOR_ICONS[8];
        item.ItemClass = CharacterClasses.ROGUE;
        item.ItemLevel = level;
        item.ItemType = ItemTypes.ARMOR;
        item.ItemSubType = ItemSubTypes.HANDS;
        item.ItemName = "Assassin Gloves";
        item.BonusAttack = getStatForLevel(rnd, level, SECONDARY_STAT, POWER_NORMAL);
        item.BonusCrit = getStatForLevel(rnd, level, CRIT_STAT, POWER_NORMAL);
        items.add(item);

        item = new ItemData();
        item.Id = UUID.randomUUID().toString();
        item.Icon = UIAssets.ROGUE_ARMOR_ICONS[8];
        item.ItemClass = CharacterClasses.ROGUE;
        item.ItemLevel = level;
        item.ItemType = ItemTypes.ARMOR;
        item.ItemSubType = ItemSubTypes.HANDS;
        item.IsBlessed = true;
        item.ItemName = "Blessed Gloves";
        // Blessed Gloves mixes tiers: defense and attack at rare power, crit at increased.
        item.BonusDefense = getStatForLevel(rnd, level, MAIN_STAT, POWER_RARE);
        item.BonusAttack = getStatForLevel(rnd, level, SECONDARY_STAT, POWER_RARE);
        item.BonusCrit = getStatForLevel(rnd, level, CRIT_STAT, POWER_INCREASED);
        items.add(item);

        return items;
    }

    /**
     * Returns four accessories tagged CharacterClasses.ANY at one shared shifted level; the
     * fourth, Ring of Smiting, is the blessed one.
     */
    public static ArrayList<ItemData> getAccessories(Random rnd, int level){
        boolean worse = !rnd.nextBoolean();
        level = (worse && level >= 3)? level - rnd.nextInt(3) : level + rnd.nextInt(3);

        ArrayList<ItemData> items = new ArrayList<>();
        ItemData item;

        item = new ItemData();
        item.Id = UUID.randomUUID().toString();
        // Indexes 0 to 2 are read and Ring of Smiting reuses index 0, so the accessory icon array
        // needs at least three entries.
        item.Icon = UIAssets.ACCESSORY_ICONS[0];
        item.ItemClass = CharacterClasses.ANY;
        item.ItemLevel = level;
        item.ItemType = ItemTypes.ACCESSORY;
        item.ItemName = "Ring of Fortune";
        item.BonusCrit = getStatForLevel(rnd, level, CRIT_STAT, POWER_NORMAL);
        items.add(item);

        item = new ItemData();
        item.Id = UUID.randomUUID().toString();
        item.Icon = UIAssets.ACCESSORY_ICONS[1];
        item.ItemClass = CharacterClasses.ANY;
        item.ItemLevel = level;
        item.ItemType = ItemTypes.ACCESSORY;
        item.ItemName = "Necklace of Wisdom";
        item.BonusEnergy = getStatForLevel(rnd, level, ENERGY_STAT, POWER_NORMAL);
        items.add(item);

        item = new ItemData();
        item.Id = UUID.randomUUID().toString();
        item.Icon = UIAssets.ACCESSORY_ICONS[2];
        item.ItemClass = CharacterClasses.ANY;
        item.ItemLevel = level;
        item.ItemType = ItemTypes.ACCESSORY;
        item.ItemName = "Earring of Vigor";
        // Earring HP uses the energy formula. At level 0 the step clamps to 1, the bound is 2 and
        // the base 4, so HP is 4 or 5.
        item.BonusHP = getStatForLevel(rnd, level, ENERGY_STAT, POWER_NORMAL);
        items.add(item);

        item = new ItemData();
        item.Id = UUID.randomUUID().toString();
        item.Icon = UIAssets.ACCESSORY_ICONS[0];
        item.ItemClass = CharacterClasses.ANY;
        item.ItemLevel = level;
        item.IsBlessed = true;
        item.ItemType = ItemTypes.ACCESSORY;
        item.ItemName = "Ring of Smiting";
        // Secondary attack at rare power is 0 below shifted level 7; at level 7 the roll is 1 and
        // doubles to 2.
        item.BonusAttack = getStatForLevel(rnd, level, SECONDARY_STAT, POWER_RARE);
        item.BonusEnergy = getStatForLevel(rnd, level, ENERGY_STAT, POWER_INCREASED);
        items.add(item);

        return items;
    }

    /**
     * Returns the three consumables. With no Random or level input, repeated calls differ only in
     * their UUIDs.
     */
    public static ArrayList<ItemData> getPotions(){
        ArrayList<ItemData> items = new ArrayList<>();
        ItemData item;

        item = new ItemData();
        item.Id = UUID.randomUUID().toString();
        item.Icon = UIAssets.HEALTH_POTION;
        item.ItemClass = CharacterClasses.ANY;
        // Potion level is fixed at 1 and gets no shift.
        item.ItemLevel = 1;
        item.ItemType = ItemTypes.CONSUMABLE;
        item.ItemSubType = ItemSubTypes.HEALTH_POTION;
        item.ItemName = "Potion of Vigor";
        // Potion effects are float modifiers rather than rolled integer bonuses: 0.2 on heal here
        // and 0.3 on energy for the next two.
        item.HealModifier = 0.2f;
        items.add(item);

        item = new ItemData();
        item.Id = UUID.randomUUID().toString();
        item.Icon = UIAssets.MANA_POTION;
        item.ItemClass = CharacterClasses.ANY;
        item.ItemLevel = 1;
        item.ItemType = ItemTypes.CONSUMABLE;
        item.ItemSubType = ItemSubTypes.MANA_POTION;
        item.ItemName = "Potion of Magic";
        item.EnergyModifier = 0.3f;
        items.add(item);

        item = new ItemData();
        item.Id = UUID.randomUUID().toString();
        item.Icon = UIAssets.STAMINA_POTION;
        item.ItemClass = CharacterClasses.ANY;
        item.ItemLevel = 1;
        item.ItemType = ItemTypes.CONSUMABLE;
        item.ItemSubType = ItemSubTypes.STAMINA_POTION;
        item.ItemName = "Potion of Stamina";
        // The stamina potion writes EnergyModifier, the same field as the mana potion, so only the
        // subtype and icon separate the two.
        item.EnergyModifier = 0.3f;
        items.add(item);

        return items;
    }
}
