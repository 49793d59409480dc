/*
 * Turns battle statistics into rewards. Experience is worked out per player from kills and damage,
 * and halved on a defeat. Gold is pooled from all players' stats and paid only on a victory. Loot
 * is rolled per defeated enemy: a chance check, then a count, then picks from the items
 * ServiceDummy offers for the enemy's level.
 */
package com.ralnorel.game.Helpers;

import com.ralnorel.game.Constants.GameSettings;
import com.ralnorel.game.Models.Battles.BattleStats;
import com.ralnorel.game.Models.CharacterData;
import com.ralnorel.game.Models.ItemData;

import java.util.ArrayList;
import java.util.Random;

public class GameRewardsHelper
{
    public static int experienceGain(boolean isVictory, BattleStats evaluationStats)
    {
        // The divisor is 2 on a defeat and 1 on a victory. With 2 kills and 90 damage, that is 60
        // + 45 = 105 XP for a win and 105 / 2 = 52 for a loss, after integer truncation.
        int winMultiplier = 2;

        if (isVictory) winMultiplier = 1;

        return ((evaluationStats.enemiesKilled * 30) + (evaluationStats.totalDamageDone / 2)) / winMultiplier;
    }

    public static int goldGain(boolean isVictory, ArrayList<BattleStats> playersStats)
    {
        int gold = 0;

        // A defeat gives no gold; a victory sums kills and damage over every player's stats.
        if (!isVictory) return 0;

        // calculate how much gold is gained in battle:
        int totalKills = 0;
        int totalDamageDone = 0;

        for(BattleStats playerStat : playersStats)
        {
            totalKills += playerStat.enemiesKilled;
            totalDamageDone += playerStat.totalDamageDone;
        }

        // For example, 3 kills and 120 total damage give 30 + 24 = 54 gold, since the damage is
        // divided with integer division.
        gold = (totalKills * 10) +
                (totalDamageDone / 5);

        return gold;
    }

    public static ArrayList<ItemData> generateLoot(CharacterData enemy, Random randomizer, boolean isDungeon)
    {
        ArrayList<ItemData> loot = new ArrayList<ItemData>();

        // roll loot chance
        double chance = Math.random();

        // Dungeons use their own loot chance. The chance roll uses Math.random, while the count
        // and item picks use the passed randomizer.
        if (chance < (isDungeon ? GameSettings.DUNGEON_LOOT_CHANCE : GameSettings.LOOT_CHANCE))
        {
            // roll for loot count:
            int lootCount = randomizer.nextInt(GameSettings.MAX_LOOT_COUNT) + 1;

            ArrayList<ItemData> availableItems = ServiceDummy.getAvailableItems(enemy.Level, randomizer);

            for(int i = 1; i <= lootCount; i++)
            {
                // Items are picked with replacement, so duplicates can occur. getAvailableItems
                // must return at least one item, because nextInt(0) throws
                // IllegalArgumentException.
                loot.add(availableItems.get(randomizer.nextInt(availableItems.size())));
            }
        }

        return loot;
    }
}
