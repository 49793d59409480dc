/*
 * Decides whether a step triggers a fight and builds the enemy group. checkAndCreateEncounter
 * rerolls the shared step counter on every call and, with a 0.5 chance from Math.random, returns
 * three enemies from createAreaSpecificEncounter; otherwise it returns null. The group is made by
 * drawing three indexes independently, with replacement, from the zone's three-name list, so the
 * same enemy can appear more than once. ServiceDummy then turns each name into CharacterData for
 * the player's level, using the same Random instance.
 */
package com.ralnorel.game.Helpers;

import com.ralnorel.game.Constants.Zones;
import com.ralnorel.game.Models.CharacterData;

import java.util.ArrayList;
import java.util.Random;

public class EncountersHelper
{
    /**
     * Compared with Math.random(), which lies in [0,1), so about half of all checks start an
     * encounter.
     */
    public static final double ENCOUNTER_CHANCE_PERCENT = 0.5;
    /**
     * This is a mutable static that every check overwrites, so all callers share it and it always
     * holds the value from the latest check.
     */
    public static int ENCOUNTER_ENEMIES_AFTER_STEPS = 5;

    public static ArrayList<CharacterData> checkAndCreateEncounter(Random randomizer, int zone, int playerLevel)
    {
        double percent = Math.random();

        // nextInt(7) gives 0..6, so the new step count is 3..9. It is rerolled before the
        // encounter roll, whether or not a fight starts.
        ENCOUNTER_ENEMIES_AFTER_STEPS = randomizer.nextInt(7) + 3;

        if (percent < ENCOUNTER_CHANCE_PERCENT)
        {
            // enemy encounter triggered
            // create 3 enemies!
            return createAreaSpecificEncounter(randomizer, zone, playerLevel);
        }

        // No encounter means null, not an empty list, so callers must check for null before using
        // the result.
        return null;
    }

    /**
     * Every zone list holds exactly three names, which matches the nextInt(3) indexes 0..2; a list
     * with a different size would need different rolls.
     */
    public static ArrayList<CharacterData> createAreaSpecificEncounter(Random randomizer, int zone, int playerLevel)
    {
        ArrayList<CharacterData> enemies = new ArrayList<CharacterData>();

        // The three indexes are drawn before the zone is checked, so the randomizer moves forward
        // by three draws even for a zone that matches no branch.
        int roll1 = randomizer.nextInt(3);
        int roll2 = randomizer.nextInt(3);
        int roll3 = randomizer.nextInt(3);

        if (zone == Zones.FOREST)
        {
            ArrayList<String> characterList = new ArrayList<String>();
            characterList.add("werewolf");
            characterList.add("spider");
            characterList.add("mbandit");

            // roll encounter type
            int encounterType = randomizer.nextInt(10);

            // For example, in the forest, rolls 2, 2 and 0 give mbandit, mbandit and werewolf.
            String character1 = characterList.get(roll1);
            String character2 = characterList.get(roll2);
            String character3 = characterList.get(roll3);

            // ServiceDummy receives the same randomizer, so its draws continue the sequence that
            // the rolls above started.
            enemies.add(ServiceDummy.getDataFor(character1, randomizer, playerLevel));
            enemies.add(ServiceDummy.getDataFor(character2, randomizer, playerLevel));
            enemies.add(ServiceDummy.getDataFor(character3, randomizer, playerLevel));
        }
        else if (zone == Zones.MOUNTAINS)
        {
            // spider, fbandit, mbandit
            ArrayList<String> characterList = new ArrayList<String>();
            characterList.add("spider");
            characterList.add("fbandit");
            characterList.add("mbandit");

            String character1 = characterList.get(roll1);
            String character2 = characterList.get(roll2);
            String character3 = characterList.get(roll3);

            enemies.add(ServiceDummy.getDataFor(character1, randomizer, playerLevel));
            enemies.add(ServiceDummy.getDataFor(character2, randomizer, playerLevel));
            enemies.add(ServiceDummy.getDataFor(character3, randomizer, playerLevel));
        }
        else if (zone == Zones.BATTLEFIELD)
        {
            // skeleton, fbandit, mbandit
            ArrayList<String> characterList = new ArrayList<String>();
            characterList.add("skeleton");
            characterList.add("fbandit");
            characterList.add("mbandit");

            String character1 = characterList.get(roll1);
            String character2 = characterList.get(roll2);
            String character3 = characterList.get(roll3);

            enemies.add(ServiceDummy.getDataFor(character1, randomizer, playerLevel));
            enemies.add(ServiceDummy.getDataFor(character2, randomizer, playerLevel));
            enemies.add(ServiceDummy.getDataFor(character3, randomizer, playerLevel));
        }
        else if (zone == Zones.CEMETERY)
        {
            // skeleton, zombie, spider
            ArrayList<String> characterList = new ArrayList<String>();
            // The cemetery and dungeon lists are identical, and the order of names decides which
            // roll value maps to which enemy.
            characterList.add("skeleton");
            characterList.add("zombie");
            characterList.add("spider");

            String character1 = characterList.get(roll1);
            String character2 = characterList.get(roll2);
            String character3 = characterList.get(roll3);

            enemies.add(ServiceDummy.getDataFor(character1, randomizer, playerLevel));
            enemies.add(ServiceDummy.getDataFor(character2, randomizer, playerLevel));
            enemies.add(ServiceDummy.getDataFor(character3, randomizer, playerLevel));
        }
        else if (zone == Zones.DUNGEON)
        {
            // skeleton, zombie, spider
            ArrayList<String> characterList = new ArrayList<String>();
            characterList.add("skeleton");
            characterList.add("zombie");
            characterList.add("spider");

            String character1 = characterList.get(roll1);
            String character2 = characterList.get(roll2);
            String character3 = characterList.get(roll3);

            enemies.add(ServiceDummy.getDataFor(character1, randomizer, playerLevel));
            enemies.add(ServiceDummy.getDataFor(character2, randomizer, playerLevel));
            enemies.add(ServiceDummy.getDataFor(character3, randomizer, playerLevel));
        }

        // A zone that matches none of the constants returns an empty list, unlike the null that
        // checkAndCreateEncounter returns when there is no encounter.
        return enemies;
    }
}
