/*
 * Plain holder for a battle's outcome: a victory flag and rows of character stats.
 */
package com.ralnorel.game.Models.UI;

import java.util.ArrayList;

public class BattleEndStats {
    public ArrayList<TextGridRow> characterStats;
    public boolean isVictory;
}
