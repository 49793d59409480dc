/*
 * Label and value pair for one row of a text grid, with an optional colour name and extra row
 * spacing. Constructors that omit colour leave it null, and those that omit spacing keep the
 * default of 0.
 */
package com.ralnorel.game.Models.UI;

public class TextGridRow {
    public String text;
    public String value;
    public String color;
    public int rowSpacing = 0;

    public TextGridRow(String nText, String nValue){
        text = nText;
        value = nValue;
    }

    public TextGridRow(String nText, String nValue, String textColor){
        text = nText;
        value = nValue;
        color = textColor;
    }

    public TextGridRow(String nText, String nValue, int rowSpacing){
        text = nText;
        value = nValue;
        this.rowSpacing = rowSpacing;
    }

    public TextGridRow(String nText, String nValue, String textColor, int rowSpacing){
        text = nText;
        value = nValue;

        color = textColor;
        this.rowSpacing = rowSpacing;
    }
}
