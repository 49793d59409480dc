/*
 * Shows a toast that starts just past the right screen edge, at 30% of screen height. On show it
 * slides left by its own width while fading in. It draws a brush strip, the diamond icon at its
 * texture's aspect ratio, and a two-line "DIAMOND AVAILABLE" label, all at the actor's alpha. A
 * touch on it calls the supplied listener and then removes the actor from its parent.
 */
package com.ralnorel.game.Actors.UI;

import com.ralnorel.game.Constants.ScreenObjectSizes;
import com.ralnorel.game.Helpers.FontHelper;
import com.ralnorel.game.Listeners.EventCompleteListener;
import com.ralnorel.game.UI.FontGenerator;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class DiamondNotification extends Actor {

    private float stateTime;
    private Texture placeholder;
    private Texture brush;
    private Texture diamondIcon;
    private final float iconRatio;
    private FontGenerator fontGenerator;
    private Preferences preferences;
    private boolean blinker;

    public DiamondNotification(FontGenerator fontGenerator, AssetManager assetManager, Preferences preferences) {
        this.fontGenerator = fontGenerator;
        this.preferences = preferences;
        brush = assetManager.get("ui/panel_light_brush.png");
        placeholder = assetManager.get("ui/inventory_item_icon.png");
        diamondIcon = assetManager.get("ui/diamond_icon.png");
        // This is the width-to-height ratio; a 64x48 texture gives 1.333. draw multiplies the icon
        // height by it so the icon is not stretched.
        iconRatio = (float) diamondIcon.getWidth() / diamondIcon.getHeight();




        float w = ScreenObjectSizes.SCREEN_WIDTH * 0.25f;
        float h = ScreenObjectSizes.SCREEN_HEIGHT * 0.15f;

        // With x set to SCREEN_WIDTH, the left edge sits on the right screen edge, so the toast
        // stays hidden until show moves it in.
        setBounds(
                ScreenObjectSizes.SCREEN_WIDTH,
                ScreenObjectSizes.SCREEN_HEIGHT * 0.3f,
                w, h
        );

    }

    public void show(final EventCompleteListener clickListener) {

        // Alpha is set to zero first so the fade starts from fully transparent. The move of
        // -getWidth ends with the right edge on the screen edge; a width of 0.25 of the screen
        // lands at x = 0.75 of the screen.
        setColor(getColor().r, getColor().g, getColor().b,0);

        addAction(Actions.sequence(
                Actions.parallel(
                        Actions.moveBy(-getWidth(), 0, 0.5f),
                        Actions.fadeIn( 0.5f)
                )
        ));



        addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // clickListener must not be null; it runs before the actor removes itself.
                clickListener.eventComplete();
                remove();
                return true;
            }
        });

    }

    @Override
    public void draw(Batch batch, float parentAlpha) {


        float height = getHeight() * 0.7f;
        // The icon is 70% of the actor's height; with a height of 100 and a ratio of 1.333, it is
        // 70 tall and 93.3 wide.
        float width = height * iconRatio;

        // The batch alpha is replaced by the actor's alpha, and parentAlpha is not used, so the
        // fade-in drives transparency.
        batch.setColor(batch.getColor().r,batch.getColor().g, batch.getColor().b, getColor().a);

        batch.draw(brush, getX() + width * 0.5f, getY() + getHeight() * 0.05f, getWidth(), getHeight() * 0.75f);
        batch.draw(diamondIcon, getX(), getY() + getHeight() * 0.05f, width, height);
        fontGenerator.getFonts().fontCharacterName.draw(batch,
                FontHelper.getColoredString("DIAMOND\nAVAILABLE", "#fff2d5"),
                getX() + width * 1.1f,
                getY() + getHeight() * 0.6f);

        // Alpha is reset to 1 so later draws in the same batch are not faded.
        batch.setColor(batch.getColor().r,batch.getColor().g, batch.getColor().b,1);

    }

    @Override
    public void act(float delta) {
        // super.act runs the slide and fade actions queued by show.
        super.act(delta);

        stateTime += delta;

        // blinker flips each time the accumulated time passes 0.4 seconds. The counter is reset to
        // zero, and any time past 0.4 is dropped.
        if (stateTime > 0.4f) {
            stateTime = 0;
            blinker = !blinker;
        }
    }
}
