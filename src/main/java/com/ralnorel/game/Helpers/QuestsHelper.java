/*
 * Builds the quest offers for a zone and player level, draws a random subset of them, and advances
 * the player's quests as battles are won and enemies are killed. Quest lists come from
 * getQuestsForZoneAndLevel, and pickQuests samples from them without repeats. The two increment
 * methods then change stepsTaken and isCompleted on the QuestData objects held in player.Quests. A
 * quest counts as complete once stepsTaken reaches steps, and after that neither increment method
 * touches it again.
 */
package com.ralnorel.game.Helpers;

import com.ralnorel.game.Constants.QuestTypes;
import com.ralnorel.game.Constants.Zones;
import com.ralnorel.game.Models.PlayerInfo;
import com.ralnorel.game.Models.QuestData;

import java.util.ArrayList;
import java.util.Random;

public class QuestsHelper {

    /**
     * Maps a zone constant to its quest icon file; any value other than the four known zones falls
     * back to the forest icon, so the result is never null.
     */
    public static String getZoneIcon(int zone)
    {
        return  zone == Zones.FOREST ?"quest_icon_forest.png" : zone == Zones.MOUNTAINS ? "quest_icon_mountains.png" : zone == Zones.CEMETERY ? "quest_icon_cemetery.png" : zone == Zones.BATTLEFIELD ? "quest_icon_battlefield.png" : "quest_icon_forest.png";
    }

    /**
     * Creates a new list on every call, so callers may remove from it freely; a zone that matches
     * none of the four branches yields only the universal potion-free quest.
     */
    public static ArrayList<QuestData> getQuestsForZoneAndLevel(Random randomizer, int zone, int level)
    {

        ArrayList<QuestData> questsForZoneAndLevel = new ArrayList<QuestData>();
        // Half the level, truncated toward zero: level 7 gives 3.5f and then 3, so forest steps
        // become 5, 7 and 4; levels 0 and 1 give 0, leaving the base counts 2, 4 and 1.
        int stepModifier = (int)(level * 0.5f);
        if(zone == Zones.FOREST){
            QuestData quest = new QuestData();
            quest.Title ="Cleaning out the forest";
            quest.Description = "The forest it overrun with werewolves and vicious giant spiders. Destroy them!";
            quest.Icon = "quest_icon_forest.png";
            quest.type = QuestTypes.KILL_ENEMIES;
            quest.steps = 2 + stepModifier;
            questsForZoneAndLevel.add(quest);



            QuestData quest2 = new QuestData();
            quest2.Title ="Steady and strong";
            quest2.Description = "Win battles in this area to prove your worth. Glory and coin await those of great battle prowess.";
            quest2.Icon = "quest_icon_forest.png";
            quest2.type = QuestTypes.WIN_BATTLES;
            quest2.steps = 4 + stepModifier;
            questsForZoneAndLevel.add(quest2);

            QuestData quest3 = new QuestData();
            quest3.Title ="Getting itchy";
            quest3.Description = "Venomous spiders roam this forest. Send them to spider heaven.";
            quest3.Icon = "quest_icon_forest.png";
            quest3.type = QuestTypes.KILL_ZONE_SPECIFIC_ENEMIES;
            quest3.steps = 1 + stepModifier;
            questsForZoneAndLevel.add(quest3);

            // The boss quest's step count stays at 1 whatever the level, since it adds no
            // stepModifier.
            QuestData quest4 = new QuestData();
            quest4.Title ="Monster hunt";
            quest4.Description = "Kill Bloodfang and his minions.";
            quest4.Icon = "quest_icon_forest.png";
            quest4.type = QuestTypes.KILL_BOSS;
            quest4.steps = 1;
        } else if(zone == Zones.MOUNTAINS)
        {
            //bandits and spiders
            QuestData quest = new QuestData();
            quest.Title ="On the road of redemption";
            quest.Description = "Bandits and spiders lurk around the mountain paths. Destroy them.";
            quest.Icon = "quest_icon_mountains.png";
            quest.type = QuestTypes.KILL_ENEMIES;
            quest.steps = 2 + stepModifier;
            questsForZoneAndLevel.add(quest);

            QuestData quest2 = new QuestData();
            quest2.Title ="King of the hill";
            quest2.Description = "Win battles in this area to prove your worth. Glory and coin await those of great battle prowess.";
            quest2.Icon = "quest_icon_mountains.png";
            quest2.type = QuestTypes.WIN_BATTLES;
            quest2.steps = 4 + stepModifier;
            questsForZoneAndLevel.add(quest2);

            QuestData quest3 = new QuestData();
            quest3.Title ="I'm the law around here";
            quest3.Description = "Bandits prey on the weak and oppressed. Send them to the gallows.";
            quest3.Icon = "quest_icon_mountains.png";
            quest3.type = QuestTypes.KILL_ZONE_SPECIFIC_ENEMIES;
            quest3.steps = 1 + stepModifier;
            questsForZoneAndLevel.add(quest3);
        }else if(zone == Zones.BATTLEFIELD)
        {
            QuestData quest = new QuestData();
            quest.Title ="Battles of old";
            quest.Description = "Dispose of the bandits and the skeletons of the dead roaming the battlefield.";
            quest.Icon = "quest_icon_battlefield.png";
            quest.type = QuestTypes.KILL_ENEMIES;
            quest.steps = 2 + stepModifier;
            questsForZoneAndLevel.add(quest);

            QuestData quest2 = new QuestData();
            quest2.Title ="Walking on corpses";
            quest2.Description = "Win battles in this area to prove your worth. Glory and coin await those of great battle prowess.";
            quest2.Icon = "quest_icon_battlefield.png";
            quest2.type = QuestTypes.WIN_BATTLES;
            quest2.steps = 4 + stepModifier;
            questsForZoneAndLevel.add(quest2);

            QuestData quest3 = new QuestData();
            quest3.Title ="Blessed blades";
            quest3.Description = "Cursed skeletons roam the land. Reduce them to bone dust.";
            quest3.Icon = "quest_icon_battlefield.png";
            quest3.type = QuestTypes.KILL_ZONE_SPECIFIC_ENEMIES;
            quest3.steps = 1 + stepModifier;
            questsForZoneAndLevel.add(quest3);
        }else if(zone == Zones.CEMETERY)
        {
            //undeads
            QuestData quest = new QuestData();
            quest.Title ="Cursed lands";
            quest.Description = "Destroy the evil undead in this area.";
            quest.Icon = "quest_icon_cemetery.png";
            quest.type = QuestTypes.KILL_ENEMIES;
            quest.steps = 2 + stepModifier;
            questsForZoneAndLevel.add(quest);

            QuestData quest2 = new QuestData();
            quest2.Title ="Blessed are the righteous";
            quest2.Description = "Win battles in this area to prove your worth. Glory and coin await those of great battle prowess.";
            quest2.Icon = "quest_icon_cemetery.png";
            quest2.type = QuestTypes.WIN_BATTLES;
            quest2.steps = 4 + stepModifier;
            questsForZoneAndLevel.add(quest2);

            QuestData quest3 = new QuestData();
            quest3.Title ="Damn, you're ugly";
            quest3.Description = "Obliterate the zombie population.";
            quest3.Icon = "quest_icon_cemetery.png";
            quest3.type = QuestTypes.KILL_ZONE_SPECIFIC_ENEMIES;
            quest3.steps = 1 + stepModifier;
            questsForZoneAndLevel.add(quest3);
        }

        //universal quests
        QuestData questUni1 = new QuestData();
        questUni1.Title ="I got this";
        questUni1.Description = "Win battles without using potions.";
        // The icon follows the zone through getZoneIcon rather than a fixed file, so for an
        // unknown zone this quest shows the forest icon.
        questUni1.Icon = QuestsHelper.getZoneIcon(zone);
        questUni1.type = QuestTypes.WIN_WITHOUT_POTIONS;
        questUni1.steps = 1 + stepModifier;
        questsForZoneAndLevel.add(questUni1);

        return questsForZoneAndLevel;
    }

    /**
     * Returns between 1 and max(level/10, 1) distinct quests, never more than the candidate list
     * holds; the order is random.
     */
    public static ArrayList<QuestData> pickQuests(Random randomizer, int zone, int level)
    {
        ArrayList<QuestData> questsForZoneAndLevel = getQuestsForZoneAndLevel(randomizer, zone, level);
        ArrayList<QuestData> pickedQuests = new ArrayList<QuestData>();

        // Integer division: level 25 gives 2, so number is 1 or 2; levels 0 to 9 give 0, which is
        // raised to 1 so that nextInt gets a positive bound. A level of -10 or lower gives a
        // negative bound, and nextInt then throws IllegalArgumentException.
        int maxQuests = (level/10);
        if(maxQuests == 0)
        {
            maxQuests = 1;
        }
        int number = randomizer.nextInt(maxQuests) + 1;

        // stop once every available quest has been picked
        for(int i = 0; i < number && !questsForZoneAndLevel.isEmpty(); i++)
        {
            int index = randomizer.nextInt(questsForZoneAndLevel.size());
            pickedQuests.add(questsForZoneAndLevel.get(index));
            // Removing the chosen entry shrinks the bound for the next draw, so the same quest
            // can't be picked twice.
            questsForZoneAndLevel.remove(index);
        }

        return pickedQuests;
    }

    /**
     * Called once per won battle; usedPotion decides whether potion-free quests advance.
     */
    public static void incrementWinQuestsStep(PlayerInfo player, boolean usedPotion)
    {
        for(QuestData questData : player.Quests)
        {
            if(!questData.isCompleted) {
                // Quests of type WIN_BATTLES advance on every win, while WIN_WITHOUT_POTIONS
                // quests advance only when usedPotion is false; other quest types are ignored.
                if (questData.type == QuestTypes.WIN_BATTLES || (questData.type == QuestTypes.WIN_WITHOUT_POTIONS && !usedPotion)) {
                    questData.stepsTaken++;

                    // The check uses >= rather than ==: a quest with steps 4 completes on the
                    // fourth counted win, and the isCompleted guard above then stops further
                    // increments.
                    if (questData.stepsTaken >= questData.steps) {
                        questData.isCompleted = true;
                    }
                }
            }
        }
    }

    /**
     * Called once per killed enemy with its zone and type name; a quest in player.Quests advances
     * at most once per call.
     */
    public static void incrementKillQuestsStep(PlayerInfo player, int zone, String enemyType)
    {
        for(QuestData questData : player.Quests)
        {
            if(!questData.isCompleted) {
                // Quests of type KILL_ENEMIES count any kill in any zone. The boss and
                // zone-specific types need both the matching zone and one of the listed type
                // names, and the mountains accept two bandit names. Because of short-circuiting,
                // equals is only called on enemyType once a zone test passes, so a null enemyType
                // throws only in that case.
                if (questData.type == QuestTypes.KILL_ENEMIES ||
                        (questData.type == QuestTypes.KILL_BOSS && zone == Zones.FOREST && enemyType.equals("bloodfang")) ||
                        (questData.type == QuestTypes.KILL_ZONE_SPECIFIC_ENEMIES && zone == Zones.FOREST && enemyType.equals("spider")) ||
                        (questData.type == QuestTypes.KILL_ZONE_SPECIFIC_ENEMIES && zone == Zones.MOUNTAINS && (enemyType.equals("fbandit") || enemyType.equals("mbandit"))) ||
                        (questData.type == QuestTypes.KILL_ZONE_SPECIFIC_ENEMIES && zone == Zones.BATTLEFIELD && (enemyType.equals("skeleton"))) ||
                (questData.type == QuestTypes.KILL_ZONE_SPECIFIC_ENEMIES && zone == Zones.CEMETERY && (enemyType.equals("zombie")))) {
                    questData.stepsTaken++;

                    if (questData.stepsTaken >= questData.steps) {
                        questData.isCompleted = true;
                    }
                }
            }
        }
    }

}
