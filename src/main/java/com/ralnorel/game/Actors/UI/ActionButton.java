/*
 * Draws a textured button with a centred label that switches to its active texture while pressed,
 * or on alternate presses when set as a toggle. It plays a tap sound on touch and calls the
 * optional click listener on release. Its size comes from the background texture's aspect ratio
 * through setByWidth or setByHeight.
 */
package com.ralnorel.game.Actors.UI;

import com.ralnorel.game.Helpers.SoundsHelper;
import com.ralnorel.game.Listeners.EventCompleteListener;
import com.ralnorel.game.UI.FontGenerator;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.utils.Align;

public class ActionButton extends Actor {
    private Texture btnBg, btnActiveBg;
    private String text;
    private FontGenerator fontGenerator;
    private EventCompleteListener clickedListener;
    private boolean isToggle, isActive, smallText;

    public ActionButton(FontGenerator fontGenerator, AssetManager assetManager, Preferences preferences) {
        this.fontGenerator = fontGenerator;
        this.btnBg = assetManager.get("ui/inventory_item_button.png", Texture.class);
        this.btnActiveBg = assetManager.get("ui/inventory_item_button_active.png", Texture.class);
        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // A toggle flips its state on each press; a normal button is active only while
                // held.
                isActive = isToggle ? !isActive : true;
                SoundsHelper.playSound(preferences, assetManager, "music/sounds/tap.wav", false);
                // Returning true makes this listener receive the matching touchUp.
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // A toggle keeps the state set in touchDown, while a normal button turns inactive.
                // The listener is called on every release that follows a press here.
                isActive = isToggle ? isActive : false;
                if (clickedListener != null) {
                    clickedListener.eventComplete();
                }
            }
        });
    }

    public void setToggle(boolean toggle) {
        this.isToggle = toggle;
    }

    public void setSmallText(boolean smallText) {
        this.smallText = smallText;
    }

    public void setByWidth(float x, float y, float width) {
        // Height follows the texture's height-to-width ratio; for a 200 by 50 texture and a width
        // of 400 the height is 100.
        float ratio = (float) btnBg.getHeight() / btnBg.getWidth();
        setBounds(x, y, width, width * ratio);
    }

    public void setByHeight(float x, float y, float height) {
        float ratio = (float) btnBg.getWidth() / btnBg.getHeight();
        setBounds(x, y, height * ratio, height);
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setClickedListener(EventCompleteListener listener) {
        this.clickedListener = listener;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The label is centred across the full width with its top at 60% of the height, in the tab
        // title font when smallText is set.
        batch.draw(isActive ? btnActiveBg : btnBg, getX(), getY(), getWidth(), getHeight());

        (smallText ? fontGenerator.getFonts().fontTabTitleText : fontGenerator.getFonts().fontWorldViewObjectName).draw(batch, this.text, getX(), getY() + getHeight() * 0.6f, getWidth(), Align.center, false);
    }

    public boolean isActive() {
        return isActive;
    }
}
