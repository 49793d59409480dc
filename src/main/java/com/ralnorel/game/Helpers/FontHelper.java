/*
 * Text helpers for a libGDX BitmapFont, built around its color markup, where [color]text[] tints
 * the enclosed text. drawTextGrid lays out label/value rows as a two-column table by joining each
 * column into one multiline string and drawing each column with a single draw call. The other
 * methods build short markup strings or decide text sizing for callers.
 */
package com.ralnorel.game.Helpers;

import com.ralnorel.game.Constants.Fonts;
import com.ralnorel.game.Models.UI.TextGridRow;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;

public class FontHelper
{
    public static void drawTextGrid(BitmapFont font, Batch batch, ArrayList<TextGridRow> rows, float x, float y, float maxGridWidth)
    {
        String columnA = "";
        String columnB = "";

        // first create the string:
        for(TextGridRow row : rows)
        {
            // The blank lines are added to both columns so that labels and values stay on the same
            // line.
            for (int i = 0; i < row.rowSpacing; i++)
            {
                columnA += "\n";
                columnB += "\n";
            }

            // The row color applies to both the label and the value.
            if (row.color != null)
            {
                columnA += getColoredString(row.text, row.color) + "\n";
                columnB += getColoredString(row.value, row.color) + "\n";
            }
            else
            {
                columnA += row.text + "\n";
                columnB += row.value + "\n";
            }
        }

        // now draw the string:
        float gridHalf = (maxGridWidth * 0.5f);

        // draw column A left-aligned, column B right-aligned:
        font.draw(batch, columnA, x, y, gridHalf, Align.left, false);
        // Each column is half the width. With maxGridWidth 400, labels start at x in a 200-wide
        // box, and values are right-aligned in the box from x+200, so they end at x+400. Wrapping
        // is off, so long text overflows rather than adding lines that would break the alignment.
        font.draw(batch, columnB, x + gridHalf, y, gridHalf, Align.right, false);
    }

    public static String getColoredString(String text, String color)
    {
        // The tags are only read as colors when the font's data has markupEnabled set; otherwise
        // they are drawn as literal text.
        return "[" + color + "]" + text + "[]";
    }

    public static boolean useReducedSize(String text)
    {
        // Strings longer than 7 characters count as long, so "warrior" (7) does not and
        // "werewolves" does.
        if (text.length() > 7) return true;
        return false;
    }

    public static String getColoredStat(int statValue, String statName)
    {
        // The sign and color depend on statValue > 0. So 3, "ATK" gives [buff color]+3 ATK[], -2
        // gives -2 ATK in the debuff color, and 0 takes the debuff color with "-0".
        return "[" + (statValue > 0 ? Fonts.BUFFED_STAT_COLOR : Fonts.DEBUFFED_STAT_COLOR) + "]" + (statValue > 0 ? "+" : "-") + Math.abs(statValue) + " " + statName + "[]";
    }
}
