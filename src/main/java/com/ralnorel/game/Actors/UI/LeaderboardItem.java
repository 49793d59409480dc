/*
 * Draws one leaderboard row as a scene2d actor: a 1-based rank number, three party avatar icons,
 * the player name with max level, and a right-aligned score followed by the type label. The
 * constructor looks up all textures in the AssetManager, so those assets must already be loaded.
 * draw then only positions them from the actor's current bounds.
 */
package com.ralnorel.game.Actors.UI;

import com.ralnorel.game.Models.Networking.LeaderboardEntry;
import com.ralnorel.game.UI.FontGenerator;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;

/**
 * Leaderboard entry
 */

public class LeaderboardItem extends Actor {
    private float itemX;
    private float itemY;
    private FontGenerator fontGenerator;
    private Preferences preferences;
    private LeaderboardEntry data;
    private Texture panelBrush;
    private Texture[] partyIcons;
    private String type;
    private int itemIndex;

    public LeaderboardItem(LeaderboardEntry data, FontGenerator fontGenerator, AssetManager assetManager,
                           Preferences preferences, int index, String type) {

        this.type = type;
        this.fontGenerator = fontGenerator;
        this.data = data;
        this.preferences = preferences;
        this.itemIndex = index;
        this.panelBrush = assetManager.get("ui/panel_light_brush.png");

        // Exactly three avatars are fetched, one for each of the first three PlayerParty entries.
        // Each name maps to ui/avatars/<name>.png, so PlayerParty needs at least three entries
        // whose textures are loaded.
        partyIcons = new Texture[3];
        for (int i = 0; i < 3; i++) {
            this.partyIcons[i] = assetManager.get("ui/avatars/" + data.PlayerParty[i] + ".png", Texture.class);
        }

    }

    @Override
    public void draw(Batch batch, float parentAlpha) {

        // itemIndex is zero-based, so index 0 shows as "1."; the text baseline sits at 55% of the
        // row height.
        fontGenerator.getFonts().fontCharacterName.draw(batch, (itemIndex + 1) + ".", getX(), getY() + getHeight() * 0.55f);

        // Icons are square at 70% of row height and laid side by side. For example, height 100 and
        // width 400 give 70-px icons starting at x+20, and the name text starts after three icons
        // plus a quarter-icon gap, at x+20+227.5.
        float iconSize = getHeight() * 0.7f;
        float iconStartX = getX() + getWidth() * 0.05f;

        for (int i = 0; i < 3; i++) {
            batch.draw(partyIcons[i], iconStartX + i * iconSize,
                    getY() + getHeight() * 0.15f, iconSize, iconSize);
        }

        fontGenerator.getFonts().fontCharacterName.draw(batch, data.Player + ", Level " + data.MaxLevel,
                iconStartX + iconSize * 3 + iconSize * 0.25f, getY() + getHeight() * 0.55f);

        // The score goes into a box spanning 10% to 100% of the width, right-aligned and
        // unwrapped, so it ends at the row's right edge whatever its length.
        fontGenerator.getFonts().fontCharacterName.draw(batch, data.Score + " " + type,
                getX() + getWidth() * 0.1f, getY() + getHeight() * 0.55f, getWidth() * 0.9f, Align.right, false);

    }
}
