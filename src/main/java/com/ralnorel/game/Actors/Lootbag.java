/*
 * Draws a looping Spine animation for a loot bag in the world and carries the items that can be
 * taken from it. setPosition moves the skeleton with the actor. The animation only advances inside
 * draw, so it stands still while the actor is not drawn.
 */
package com.ralnorel.game.Actors;

import com.ralnorel.game.Constants.ScreenObjectSizes;
import com.ralnorel.game.Constants.WorldAssets;
import com.ralnorel.game.Models.ItemData;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonMeshRenderer;

import java.util.ArrayList;

public class Lootbag extends Actor {
    /**
     * Kept as given and returned as is by getLootableItems.
     */
    private ArrayList<ItemData> lootableItems;
    
    private Skeleton lootSkeleton;
    private AnimationState lootState;
    private SkeletonMeshRenderer renderer;

    public Lootbag(AssetManager assetManager, ArrayList<ItemData> lootableItems) {
        this.lootableItems = lootableItems;

        // The skeleton data must already be loaded under world/<name>/<name>.json.
        SkeletonData lootSkeletonData = assetManager.get("world/" + 
        WorldAssets.LOOT_BAG +
        "/" + 
        WorldAssets.LOOT_BAG +
        ".json");
        
        this.lootSkeleton = new Skeleton(lootSkeletonData);
        AnimationStateData lootStateData = new AnimationStateData(lootSkeletonData);
        this.lootState = new AnimationState(lootStateData);
        this.lootState.setAnimation(0, "animation", true);
        
        this.renderer = new SkeletonMeshRenderer();

        this.setSize(ScreenObjectSizes.CHARACTER_PARTY_SPACING, ScreenObjectSizes.CHARACTER_HEIGHT_CAP * 0.7F);
    }

    public ArrayList<ItemData> getLootableItems() {
        return this.lootableItems;
    }

    public void setPosition(float x, float y) {
        super.setPosition(x, y);

        this.lootSkeleton.setPosition(x, y);
    }

    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        
        // The blend function is saved here and restored after rendering, so any blend change made
        // by the renderer does not carry over to later draws on the same batch.
        int blendDst = batch.getBlendDstFunc();
        int blendSrc = batch.getBlendSrcFunc();
        
        this.lootState.update(Gdx.graphics.getDeltaTime());
        this.lootState.apply(this.lootSkeleton);

        // The root scale is set after the animation is applied, so the animation cannot override
        // it.
        this.lootSkeleton.getRootBone().setScale(0.5F * ScreenObjectSizes.getCharacterScaleFactor("knight"));

        this.lootSkeleton.updateWorldTransform();
        // The cast means the batch must be a PolygonSpriteBatch.
        this.renderer.draw((PolygonSpriteBatch)batch, this.lootSkeleton);

        batch.setBlendFunction(blendSrc, blendDst);
    }
}
