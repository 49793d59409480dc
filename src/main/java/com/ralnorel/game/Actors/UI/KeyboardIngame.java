/*
 * Builds an on-screen keyboard that is half the screen width wide and half as tall. The
 * constructor creates forty character keys in four rows of ten, plus SHIFT, DELETE, SPACE and DONE
 * buttons along the bottom. Touching a key plays a tap sound and sends its character to the
 * KeyboardListener, upper-cased while SHIFT is toggled on. DELETE, SPACE and DONE call onDelete,
 * onKey(" ") and onDone. Every callback checks the listener at touch time, so it may be null or
 * set later. All keys are placed relative to the group and move with it.
 */
package com.ralnorel.game.Actors.UI;

import com.ralnorel.game.Constants.ScreenObjectSizes;
import com.ralnorel.game.Helpers.SoundsHelper;
import com.ralnorel.game.Listeners.EventCompleteListener;
import com.ralnorel.game.Listeners.KeyboardListener;
import com.ralnorel.game.Models.UI.KeyPressed;
import com.ralnorel.game.UI.FontGenerator;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.utils.Align;

public class KeyboardIngame extends Group {
    Texture bg;
    Texture buttonBg;
    Texture buttonBgActive;
    KeyboardListener listener;
    boolean shiftPressed;
    FontGenerator fontGenerator;
    private Preferences preferences;
    private AssetManager assetManager;

    public KeyboardIngame(Preferences preferences, AssetManager assetManager, FontGenerator fontGenerator) {
        this.fontGenerator = fontGenerator;
        this.preferences = preferences;
        this.assetManager = assetManager;

        bg = assetManager.get("ui/generic_panel.png");
        buttonBg = assetManager.get("ui/inventory_item_icon.png");
        buttonBgActive = assetManager.get("ui/inventory_item_active_icon.png");

        float width = ScreenObjectSizes.SCREEN_WIDTH * 0.5f;
        // The height is half the width, so a square key of 8% of the width is 16% of the height.
        float height = width * 0.5f;

        setSize(width, height);

        // setupButtons reads getWidth and getHeight, so it has to run after setSize.
        setupButtons();
    }

    public void setKeyboardListener(KeyboardListener listener) {
        this.listener = listener;
    }

    private void setupButtons() {
        // The row breaks below depend on the order of this array: each row of ten ends at "0", "p"
        // or "_", and the last ends at "?".
        final String[] btnKeys = {
                "1","2","3","4","5","6","7","8","9","0",
                "q","w","e","r","t","y","u","i","o","p",
                "a","s","d","f","g","h","j","k","l","_",
                "z","x","c","v","b","n","m",".",",","?"
        };

        // With a width of 1000 and a height of 500: keys are 80 square with a 10 gap. The rows
        // start at y=390, 300, 210 and 120, and each row spans x=45 to 935.
        float btnSize = getWidth() * 0.08f;

        float btnY = getHeight() * 0.78f;
        float btnX = getWidth() * 0.045f;

        for (final String btn : btnKeys) {
            // Each key gets its own KeyPressed holder. It is the mutable flag shared by that key's
            // draw and its listener, which the captured final reference allows.
            final KeyPressed pressed = new KeyPressed();

            Actor btnActor = new Actor() {

                @Override
                public void draw(Batch batch, float parentAlpha) {
                    batch.draw(buttonBg, getX(), getY(), getWidth(), getHeight());

                    if (pressed.isPressed) {
                        batch.draw(buttonBgActive, getX(), getY(), getWidth(), getHeight());
                    }

                    BitmapFont basicFont = fontGenerator.getBasicFont();
                    // The label is read from shiftPressed on each draw, so every key changes case
                    // as soon as SHIFT toggles.
                    basicFont.draw(batch, (shiftPressed ? btn.toUpperCase() : btn),
                            getX(), getY() + getHeight() * 0.76f,
                            getWidth(), Align.center, true);
                }
            };

            btnActor.setBounds(btnX, btnY, btnSize, btnSize);
            btnActor.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    pressed.isPressed = true;

                    SoundsHelper.playSound(preferences, assetManager, "music/sounds/tap.wav", false);
                    if (listener != null) {
                        // The character sent follows the same shift rule as the label, so the key
                        // sends what it shows.
                        listener.onKey(shiftPressed ? btn.toUpperCase() : btn);
                    }
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    pressed.isPressed = false;
                }
            });

            addActor(btnActor);

            // Advancing after every key, including the last, keeps the step the same. The row
            // break then resets x.
            btnX += getWidth() * 0.01f + btnSize;

            // After the last key of a row, x returns to the 4.5% margin and y drops 18% of the
            // height. That leaves 2% of the height between key rows.
            if (btn.equals("p") || btn.equals("_") || btn.equals("0")) {
                btnX = getWidth() * 0.045f;
                btnY -= getHeight() * 0.18f;
            }
        }

        // Control Buttons

        final ActionButton shift = new ActionButton(fontGenerator, assetManager, preferences);
        shift.setText("SHIFT");
        // The control buttons sit at 5% of the height, below the lowest key row, and are sized
        // from btnSize.
        shift.setByHeight(getWidth() * 0.045f, getHeight() * 0.05f, btnSize);
        shift.setToggle(true);
        shift.setClickedListener(new EventCompleteListener() {
            @Override
            public void eventComplete() {
                // shiftPressed is copied from the toggle's state after each click, and both key
                // drawing and key touches read it.
                shiftPressed = shift.isActive();
            }
        });
        addActor(shift);

        ActionButton delete = new ActionButton(fontGenerator, assetManager, preferences);
        delete.setText("DELETE");
        delete.setByHeight(getWidth() * 0.28f, getHeight() * 0.05f, btnSize);
        delete.setClickedListener(new EventCompleteListener() {
            @Override
            public void eventComplete() {

                if (listener != null) {
                    listener.onDelete();
                }
            }
        });
        addActor(delete);

        ActionButton space = new ActionButton(fontGenerator, assetManager, preferences);
        space.setText("SPACE");
        space.setByHeight(getWidth() * 0.51f, getHeight() * 0.05f, btnSize);
        space.setClickedListener(new EventCompleteListener() {
            @Override
            public void eventComplete() {

                if (listener != null) {
                    listener.onKey(" ");
                }
            }
        });
        addActor(space);

        ActionButton done = new ActionButton(fontGenerator, assetManager, preferences);
        done.setText("DONE");
        done.setByHeight(getWidth() * 0.7f, getHeight() * 0.05f, btnSize);
        // DONE is moved so its right edge sits at 95.5% of the width, matching the 4.5% left
        // margin.
        done.setX(getWidth() * 0.955f - done.getWidth());
        done.setClickedListener(new EventCompleteListener() {
            @Override
            public void eventComplete() {

                if (listener != null) {
                    listener.onDone();
                }

            }
        });
        addActor(done);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The background is drawn before the children so every key lies on top of it.
        batch.draw(bg, getX(), getY(), getWidth(), getHeight());

        super.draw(batch, parentAlpha);
    }
}
