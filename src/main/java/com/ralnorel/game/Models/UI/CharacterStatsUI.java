/*
 * Plain holder for one character's display data: name, level text, stat rows and an avatar
 * texture.
 */
package com.ralnorel.game.Models.UI;

import com.badlogic.gdx.graphics.Texture;

import java.util.ArrayList;

public class CharacterStatsUI {
    public String characterName;
    public String characterLevel;
    public ArrayList<TextGridRow> stats;
    public Texture characterAvatar;
}
