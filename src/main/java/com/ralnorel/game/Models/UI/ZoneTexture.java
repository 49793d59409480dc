/*
 * Pairs a zone number with a texture.
 */
package com.ralnorel.game.Models.UI;

import com.badlogic.gdx.graphics.Texture;

public class ZoneTexture {
    public int Zone;
    public Texture Texture;
}
