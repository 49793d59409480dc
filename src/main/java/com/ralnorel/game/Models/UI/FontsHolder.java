/*
 * Plain holder of the bitmap fonts used across the game's text. It keeps one public, separately
 * named field per text style and does no loading or disposing itself.
 */
package com.ralnorel.game.Models.UI;

import com.badlogic.gdx.graphics.g2d.BitmapFont;

public class FontsHolder {
    public BitmapFont fontCharacterName;
    public BitmapFont fontCharacterNameReduced;
    public BitmapFont fontCharacterStats;
    public BitmapFont fontAbilityName;
    public BitmapFont fontAbilityDescription;
    public BitmapFont fontAbilityCost;
    public BitmapFont fontEndBattle;
    public BitmapFont fontHudText;
    public BitmapFont fontTabTitleText;
    public BitmapFont fontDamage;
    public BitmapFont fontInfo;
    public BitmapFont fontWorldHeading;
    public BitmapFont fontTournamentNumbers;
    public BitmapFont fontWorldViewObjectName;
}
