/*
 * Checks QuestsHelper's quest rules with seeded Randoms, so every run draws the same quests.
 */
package com.ralnorel.game;

import com.ralnorel.game.Helpers.QuestsHelper;
import com.ralnorel.game.Models.QuestData;
import org.junit.Test;

import java.util.Random;

import static org.junit.Assert.*;

public class QuestRulesTest
{
    @Test
    public void cemeteryQuestsShowTheCemeteryIcon()
    {
        // Each quest for zone 3 must carry the icon that getZoneIcon gives for that same zone.
        for (QuestData quest : QuestsHelper.getQuestsForZoneAndLevel(new Random(1), 3, 1))
            assertEquals(QuestsHelper.getZoneIcon(3), quest.Icon);
    }

    @Test
    public void belowLevelTwentyOneQuestIsDrawnAndFromItUpOneOrTwo()
    {
        // Twenty seeds are tried for both calls, so a result that depends on the draw must meet
        // the rule each time.
        for (int seed = 0; seed < 20; seed++) {
            assertEquals(1, QuestsHelper.pickQuests(new Random(seed), 1, 5).size());
            int drawn = QuestsHelper.pickQuests(new Random(seed), 2, 25).size();
            assertTrue(drawn >= 1 && drawn <= 2);
        }
    }
}
