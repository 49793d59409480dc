/*
 * Plays a looping Spine "encounter" banner and writes "<name>'s party" across it. show() makes it
 * visible for three seconds. The skeleton is scaled so its data height fills 40% of screen height,
 * and it is placed in absolute screen coordinates, so the actor's own position and size do not
 * move it. draw casts the batch to PolygonSpriteBatch, so the stage must draw with one. The
 * animation advances inside draw using the frame delta, so it only moves while the actor is drawn.
 */
package com.ralnorel.game.Actors.UI;

import com.ralnorel.game.Constants.ScreenObjectSizes;
import com.ralnorel.game.UI.FontGenerator;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonMeshRenderer;

public class EncounterNotification extends Actor {




    private FontGenerator fontGenerator;
    private Skeleton encounterSkeleton;
    private AnimationState encounterState;
    private SkeletonMeshRenderer renderer;
    private float encounterBannerScale;
    private String playerName;

    public EncounterNotification(AssetManager assetManager,
                                 FontGenerator fontGenerator) {
        this.fontGenerator = fontGenerator;
        SkeletonData encounterSkeletonData = assetManager.get("ui/encounter/encounter.json");

        encounterSkeleton = new Skeleton(encounterSkeletonData);
        AnimationStateData encounterStateData = new AnimationStateData(encounterSkeletonData);
        encounterState = new AnimationState(encounterStateData);
        // Track 0 loops the "encounter" animation for as long as the actor lives.
        encounterState.setAnimation(0, "encounter", true);
        renderer = new SkeletonMeshRenderer();

        // With a screen height of 720 and a data height of 400, the scale is 288/400 = 0.72.
        encounterBannerScale = (ScreenObjectSizes.SCREEN_HEIGHT * 0.4f) / encounterSkeletonData.getHeight();
        // x is the screen center minus 0.67 of the scaled width. y is the screen top minus 1.5
        // scaled heights; with the numbers above, that gives 720 - 432 = 288.
        encounterSkeleton.setPosition(ScreenObjectSizes.SCREEN_WIDTH * 0.5f  - encounterSkeletonData.getWidth() * encounterBannerScale * 0.67f,
                ScreenObjectSizes.SCREEN_HEIGHT - encounterSkeletonData.getHeight() * encounterBannerScale * 1.5f);

        setVisible(false);

    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {

        // Draw Encounter banner
        int blendDst = batch.getBlendDstFunc();
        int blendSrc = batch.getBlendSrcFunc();

        encounterState.update(Gdx.graphics.getDeltaTime());
        encounterState.apply(encounterSkeleton);
        // The scale is set after apply and before updateWorldTransform, so the rendered world
        // transforms include it.
        encounterSkeleton.getRootBone().setScale(encounterBannerScale);
        encounterSkeleton. updateWorldTransform();
        renderer.draw((PolygonSpriteBatch) batch, encounterSkeleton);

        batch.setBlendFunction(blendSrc, blendDst);

        // player name
        BitmapFont fontEndBattle = fontGenerator.getFonts().fontEndBattle;
        // The text is centered across the middle 40% of the screen, wrapping if needed. Its top
        // sits 37% of the skeleton data's unscaled height above the skeleton's y.
        fontEndBattle.draw(batch, playerName + "'s party",
                0.3f * ScreenObjectSizes.SCREEN_WIDTH,
                encounterSkeleton.getY() + encounterSkeleton.getData().getHeight() * 0.37f,
                0.4f * ScreenObjectSizes.SCREEN_WIDTH,
                Align.center,
                true);

    }

    public void show() {
        setVisible(true);

        // Hides after 3 seconds. A new show() replaces the hide queued by an earlier one.
        clearActions();
        // The inner action finishes on its first run by returning true. The delay advances only
        // through act, so the actor has to be on a stage that is being acted.
        addAction(Actions.delay(3.f, new Action() {
            @Override
            public boolean act(float delta) {
                EncounterNotification.this.setVisible(false);
                return true;
            }
        }));
    }
}
