/*
 * Plain holder for a piece of text with an x and y position.
 */
package com.ralnorel.game.Models.UI;

public class PositionedInfoText {
    public String text;
    public float x;
    public float y;
}
