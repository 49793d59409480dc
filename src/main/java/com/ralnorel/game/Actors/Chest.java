/*
 * Shows a chest as a Spine skeleton animation in a scene2d stage and carries the items it can be
 * looted for. It starts by looping the closed animation. open plays the opening animation once,
 * waits its full length, calls the listener, then loops the opened one.
 */
package com.ralnorel.game.Actors;

import com.ralnorel.game.Constants.ScreenObjectSizes;
import com.ralnorel.game.Constants.WorldAssets;
import com.ralnorel.game.Listeners.EventCompleteListener;
import com.ralnorel.game.Models.ItemData;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonMeshRenderer;

import java.util.ArrayList;

public class Chest extends Actor {

    private ArrayList<ItemData> lootableItems;
    private Skeleton chestSkeleton;
    private AnimationState chestState;
    private SkeletonMeshRenderer renderer;

    public Chest(AssetManager assetManager, ArrayList<ItemData> items) {
        lootableItems = items;
        // The skeleton data must already be loaded in the asset manager, or get throws; the path
        // uses the CHEST constant as both folder and file name.
        SkeletonData chestSkeletonData = assetManager.get("world/" + WorldAssets.CHEST + "/" + WorldAssets.CHEST + ".json");
        chestSkeleton = new Skeleton(chestSkeletonData);
        AnimationStateData chestStateData = new AnimationStateData(chestSkeletonData);
        chestState = new AnimationState(chestStateData);
        chestState.setAnimation(0, "closed loop", true);
        renderer = new SkeletonMeshRenderer();

        this.setSize(ScreenObjectSizes.SCREEN_WIDTH * 0.25f, ScreenObjectSizes.SCREEN_HEIGHT * 0.4f);
    }

    public void open(final EventCompleteListener listener){
        chestState.setAnimation(0, "open", false);

        // The delay equals the open animation's length, so the callback fires as it ends; the
        // action returns true so it runs only once.
        addAction(Actions.delay(chestSkeleton.getData().findAnimation("open").getDuration(), new Action() {
            @Override
            public boolean act(float delta) {
                if(listener != null) listener.eventComplete();
                chestState.setAnimation(0, "open loop", true);
                return true;
            }
        }));
    }

    public ArrayList<ItemData> getLootableItems() {
        return lootableItems;
    }

    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
        // The renderer draws the skeleton at its own position, so the actor's position is copied
        // onto it.
        chestSkeleton.setPosition(x, y);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // Saved so the batch's blending is restored after the skeleton renderer, which can change
        // it per slot.
        int blendDst = batch.getBlendDstFunc();
        int blendSrc = batch.getBlendSrcFunc();

        // Advances by the frame delta on every draw call, so the animation only moves while the
        // chest is drawn.
        chestState.update(Gdx.graphics.getDeltaTime());
        chestState.apply(chestSkeleton);
        chestSkeleton.getRootBone().setScale(0.5f * ScreenObjectSizes.getCharacterScaleFactor("knight"));
        chestSkeleton.updateWorldTransform();
        // The cast means the stage must draw with a PolygonSpriteBatch; any other Batch fails here
        // with a ClassCastException.
        renderer.draw((PolygonSpriteBatch) batch, chestSkeleton);
        batch.setBlendFunction(blendSrc, blendDst);
    }
}
