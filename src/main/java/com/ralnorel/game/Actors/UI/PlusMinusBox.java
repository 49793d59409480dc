/*
 * A numeric stepper drawn as a minus button, the current value and a plus button, laid out in
 * units of the actor's height. A touch on the left half decrements and one on the right half
 * increments, within [min, max]. Each change plays a tap sound and passes the new value to the
 * listener, if one is registered. setValue and setMinMax change state silently, without notifying
 * or clamping, so the caller must keep the value inside the range.
 */
package com.ralnorel.game.Actors.UI;

import com.ralnorel.game.Helpers.SoundsHelper;
import com.ralnorel.game.Listeners.ValueChangedListener;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.utils.Align;

/**
 * Standard +- value changer ui element
 */

public class PlusMinusBox extends Actor {
    private Preferences preferences;
    private int value;
    private int min;
    private int max;
    private ValueChangedListener listener;
    private BitmapFont font;

    Texture txtPlus;
    Texture txtMin;

    /**
     * setHeight must be called for the layout to work, since both the width and the touch split
     * derive from height.
     */
    public PlusMinusBox(final Preferences preferences, BitmapFont font, AssetManager assetManager) {
        this.preferences = preferences;
        this.font = font;

        txtPlus = assetManager.get("ui/btn_plus.png", Texture.class);
        txtMin = assetManager.get("ui/btn_minus.png", Texture.class);

        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // The split at 2.25 heights is the midpoint of the 4.5-height width; e.g. height
                // 40 gives width 180 and a split at x=90. A touch exactly at 90 matches the first
                // test; if the value is already at min, the else-if then increments instead.
                if (x <= getHeight() * 2.25f && value > min) {
                    SoundsHelper.playSound(preferences, assetManager,"music/sounds/tap.wav", false);
                    value--;
                    if (listener != null) listener.valueChanged(value);
                } else if (x >= getHeight() * 2.25f && value < max) {
                    SoundsHelper.playSound(preferences, assetManager,"music/sounds/tap.wav", false);
                    value++;
                    if (listener != null) listener.valueChanged(value);
                }
                // Returning true claims every touch, even one that changes nothing, so this
                // listener also receives the matching touchUp.
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

            }
        });

    }

    public void setValueChangedListener(ValueChangedListener l) {
        listener = l;
    }

    public void setValue(int val) {
        value = val;
    }

    public void setMinMax(int m, int M) {
        min = m;
        max = M;
    }

    @Override
    public void setHeight(float height) {
        super.setHeight(height);
        // Width is fixed at 4.5 heights: minus spans 0–1h, the value text 1h–2.5h and plus
        // 2.5h–3.5h.
        setWidth(height * 4.5f);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.draw(txtMin, getX(), getY(), getHeight(), getHeight());

        // The value is centred in the 1.5-height box between the buttons, with its baseline at 80%
        // of the height.
        font.draw(batch, value + "", getX() + getHeight(), getY() + getHeight() * 0.8f, getHeight() * 1.5f, Align.center, false);

        batch.draw(txtPlus, getX() + getHeight() * 2.50f, getY(), getHeight(), getHeight());

    }
}
