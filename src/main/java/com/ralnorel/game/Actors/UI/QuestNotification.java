/*
 * A self-removing toast announcing new quests. It is built just beyond the right edge of the
 * screen at 60% height. It slides in by its own width while fading in, stays five seconds, slides
 * back out while fading out, then removes itself from its parent. The constructor queues this
 * sequence, so it runs as soon as the actor is added to a stage and acted. draw copies the actor's
 * animated alpha onto the batch and sets it back to 1 afterwards.
 */
package com.ralnorel.game.Actors.UI;

import com.ralnorel.game.Constants.ScreenObjectSizes;
import com.ralnorel.game.Helpers.FontHelper;
import com.ralnorel.game.UI.FontGenerator;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class QuestNotification extends Actor {
    private FontGenerator fontGenerator;
    private Preferences preferences;
    private Texture brush;
    private Texture questItemIcon;
    private final float iconRatio;
    private float stateTime;
    private boolean blinker;

    /***
     * New quests notification constructor
     */

    public QuestNotification(String icon, FontGenerator fontGenerator, AssetManager assetManager,
                     Preferences preferences) {
        this.fontGenerator = fontGenerator;
        this.preferences = preferences;

        this.brush = assetManager.get("ui/panel_light_brush.png");
        this.questItemIcon = assetManager.get("ui/" + icon);

        this.iconRatio = (float) questItemIcon.getWidth() / questItemIcon.getHeight();

        // The toast is a quarter of the screen width and 15% of its height; e.g. 1280x720 gives
        // 320x108.
        float w = ScreenObjectSizes.SCREEN_WIDTH * 0.25f;
        float h = ScreenObjectSizes.SCREEN_HEIGHT * 0.15f;

        // x = SCREEN_WIDTH puts the left edge on the screen's right edge, so moving by -width
        // brings it flush with the right side.
        setBounds(ScreenObjectSizes.SCREEN_WIDTH, ScreenObjectSizes.SCREEN_HEIGHT * 0.60f, w, h);
        show();
    }

    private void show() {
        // Alpha starts at 0 so fadeIn has something to raise; otherwise the toast would appear
        // fully opaque while sliding.
        setColor(getColor().r, getColor().g, getColor().b, 0);
        // The last, custom action runs only after the slide-out finishes; it removes the actor and
        // returns true to mark itself done.
        addAction(Actions.sequence(
                Actions.parallel(Actions.moveBy(-getWidth(), 0, 0.5f), Actions.fadeIn(0.5f)),
                Actions.delay(5f),
                Actions.parallel(Actions.moveBy(getWidth(), 0, 0.5f), Actions.fadeOut(0.5f)),
                new Action() {
                    @Override
                    public boolean act(float delta) {
                        QuestNotification.this.remove();
                        return true;
                    }
                }
        ));
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        float iconWidth = getHeight() * iconRatio;

        // fadeIn and fadeOut animate the actor's colour alpha, so copying it to the batch makes
        // the panel, icon and text fade together.
        batch.setColor(batch.getColor().r, batch.getColor().g, batch.getColor().b, getColor().a);

        // The panel starts half an icon width in and is drawn first, so the icon overlaps its left
        // end on top.
        batch.draw(brush, getX() + 0.5f * iconWidth, getY() + getHeight() * 0.05f, getWidth(), getHeight() * 0.75f);
        batch.draw(questItemIcon, getX(), getY(), iconWidth, getHeight());

        fontGenerator.getFonts().fontCharacterName.draw(batch,
                FontHelper.getColoredString("NEW QUESTS\nSTARTED", "#fff2d5"),
                getX() + 1.1f * iconWidth, getY() + getHeight() * 0.6f);

        batch.setColor(batch.getColor().r, batch.getColor().g, batch.getColor().b, 1f);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Frame deltas accumulate, and once past 0.4 seconds blinker flips and the timer restarts
        // at 0, dropping any leftover time.
        stateTime += delta;
        if (stateTime > 0.4f) {
            stateTime = 0;
            blinker = !blinker;
        }
    }
}
