/*
 * A tappable text field that shows the KeyboardIngame child when touched. The keyboard's listener
 * appends each key to the text and an asterisk to a parallel masked string, trims both on delete,
 * and hides the keyboard on done. setText rebuilds the masked string so it matches the text. draw
 * paints the background, then the plain or masked string depending on password mode, then the
 * children, so the keyboard appears over the field. setBounds places the keyboard centered below
 * the field, using the keyboard's size at the time of the call.
 */
package com.ralnorel.game.Actors.UI;

import com.ralnorel.game.Listeners.KeyboardListener;
import com.ralnorel.game.UI.FontGenerator;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.utils.Align;

public class TextInput extends Group {

    private FontGenerator fontGenerator;
    private Texture txtBackground;
    private String text;
    private String maskedText;

    private KeyboardIngame keyboardIngame;
    private boolean passwordMode;

    /**
     * The background texture must already be loaded in the AssetManager, because get fails for an
     * asset that was not loaded.
     */
    public TextInput(Preferences settings, FontGenerator fontGenerator, AssetManager assetManager) {
        this.fontGenerator = fontGenerator;
        txtBackground = assetManager.get("ui/input_bg.png", Texture.class);
        text = "";
        maskedText = "";

        keyboardIngame = new KeyboardIngame(settings, assetManager, fontGenerator);

        keyboardIngame.setKeyboardListener(new KeyboardListener() {
            @Override
            public void onKey(String key) {
                // The real text and its masked twin are updated together, so toggling password
                // mode never needs to rebuild either one.
                text += key;
                maskedText += "*";
            }

            @Override
            public void onDelete() {
                // Both guards skip deletion on an empty string, because substring(0, -1) would
                // throw.
                if (text.length() > 0) {
                    text = text.substring(0, text.length() - 1);
                }

                if (maskedText.length() > 0) {
                    maskedText = maskedText.substring(0, maskedText.length() - 1);
                }
            }

            @Override
            public void onDone() {
                keyboardIngame.setVisible(false);
            }
        });

        // The field starts with the keyboard hidden; only the touchDown listener below shows it
        // again.
        keyboardIngame.setVisible(false);
        addActor(keyboardIngame);

        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                keyboardIngame.setVisible(true);
                // Returning true claims the touch, so this listener receives the later events of
                // the same gesture.
                return true;
            }
        });
    }

    public float getWidthScale() {
        // Returns the background's height divided by its width; a 400x100 texture gives 0.25, so a
        // width of 800 scales to a matching height of 200.
        return (float) txtBackground.getHeight() / txtBackground.getWidth();
    }

    public void setText(String txt) {
        text = txt;
        // one asterisk a character, as typing gives
        maskedText = txt.replaceAll("(?s).", "*");
    }

    public String getText() {
        return text;
    }

    @Override
    public void setBounds(float x, float y, float width, float height) {
        super.setBounds(x, y, width, height);

        // In the field's local coordinates the keyboard is centered horizontally: a 600-wide field
        // and a 400-wide keyboard give x = 300 - 200 = 100.
        float keyboardX = (width * 0.5f - keyboardIngame.getWidth() * 0.5f);
        // A y of minus the keyboard height puts the keyboard's top edge at the field's bottom
        // edge.
        float keyboardY = -keyboardIngame.getHeight();
        keyboardIngame.setPosition(keyboardX, keyboardY);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.draw(txtBackground, getX(), getY(), getWidth(), getHeight());
        if (text != null) {
            BitmapFont font = fontGenerator.getBasicFont();
            String txt = passwordMode ? maskedText : text;
            // The text starts 10% in from the left, at 80% of the height, inside an 80% wide box
            // with wrapping off.
            font.draw(batch, txt, getX() + getWidth() * 0.1f, getY() + getHeight() * 0.8f, getWidth() * 0.8f, Align.left, false);
        }
        // Children are drawn after the background and text, which keeps the keyboard on top.
        super.draw(batch, parentAlpha);
    }

    public void setPasswordMode(boolean passwordMode) {
        this.passwordMode = passwordMode;
    }
}
