/*
 * Draws one row of a character list: the character's avatar on the left with a "TAP TO CALL"
 * caption under it, and to its right a name and level line over a panel strip listing class and
 * stats. The avatar texture path is built from the character's Character field. A touch within the
 * avatar's width plays a tap sound and passes the character data to the optional selection
 * listener.
 */
package com.ralnorel.game.Actors.UI;

import com.ralnorel.game.Constants.CharacterClasses;
import com.ralnorel.game.Helpers.FontHelper;
import com.ralnorel.game.Helpers.SoundsHelper;
import com.ralnorel.game.Listeners.CharacterSelectedListener;
import com.ralnorel.game.Models.CharacterData;
import com.ralnorel.game.UI.FontGenerator;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.utils.Align;

public class CharacterItem extends Actor {
    private Texture characterIcon;
    private CharacterData data;
    private FontGenerator fontGenerator;
    private Preferences preferences;
    private CharacterSelectedListener characterSelectedListener;
    private Texture panelBrush;
    private final float iconRatio;
    private int itemIndex;

    private float itemX, itemY;

    public CharacterItem(CharacterData data, FontGenerator fontGenerator, AssetManager assetManager, Preferences preferences) {
        this.fontGenerator = fontGenerator;
        this.data = data;
        this.preferences = preferences;
        this.panelBrush = assetManager.get("ui/panel_light_brush.png");
        this.characterIcon = assetManager.get("ui/avatars/" + data.Character + ".png");
        // Kept so the avatar can be drawn at the row's height without distortion.
        this.iconRatio = (float) characterIcon.getWidth() / characterIcon.getHeight();

        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // x is local to the row, so only touches within the avatar's drawn width, height
                // times iconRatio, select the character; touches elsewhere on the row are still
                // consumed by returning true.
                if (x <= getHeight() * iconRatio && characterSelectedListener != null) {
                    SoundsHelper.playSound(preferences, assetManager, "music/sounds/tap.wav", false);
                    characterSelectedListener.characterSelected(data);
                }
                return true;
            }
        });
    }

    public void setCharacterSelectedListener(CharacterSelectedListener listener) {
        this.characterSelectedListener = listener;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Everything right of the avatar starts at 1.2 avatar widths; for a 100 by 150 avatar
        // texture and a row 90 high the avatar is 60 wide and the strip starts 72 units in.
        float iconWidth = getHeight() * iconRatio;
        batch.draw(characterIcon, getX(), getY(), iconWidth
                , getHeight());
        batch.draw(panelBrush, getX() + iconWidth * 1.2f, getY(), getWidth() - iconWidth * 1.2f, getHeight() * 0.65f);

        // The caption is centred under the avatar, just below the row's bottom edge.
        fontGenerator.getFonts().fontTabTitleText.draw(batch, FontHelper.getColoredString("TAP TO CALL", "#9df66c"), getX(), getY() - getHeight() * 0.05f, iconWidth, Align.center, false);

        fontGenerator.getFonts().fontCharacterStats.draw(batch, data.Name + ", Level " + data.Level, getX() + iconWidth * 1.2f, getY() + getHeight() * 0.98f);

        // The stats text starts at 1.3 avatar widths with its top at 55% of the height, and wraps
        // within the row width less 1.4 avatar widths.
        fontGenerator.getFonts().fontTabTitleText.draw(batch, FontHelper.getColoredString("Class: " + CharacterClasses.getClassName(data.CharacterClass) + ", Max HP: " + data.MaxHealth + ", Max Energy: " + data.MaxEnergy + ", ATT: " + data.AttackDamage +
                ", DEF: " + data.Defense + ", CRIT: " + data.CriticalChance + "%", "#fff2d5"), getX() + iconWidth * 1.3f, getY() + getHeight() * 0.55f,
                getWidth() - iconWidth * 1.4f, Align.left, true);
    }
}
