/*
 * Shows a dungeon portal as a Spine animation that loops until activate plays a one-shot
 * activation. Once that animation's length has passed, it calls back to the listener. setPosition
 * keeps the skeleton with the actor. draw advances and renders the animation, then restores the
 * batch's blend function.
 */
package com.ralnorel.game.Actors;

import com.ralnorel.game.Constants.ScreenObjectSizes;
import com.ralnorel.game.Constants.WorldAssets;
import com.ralnorel.game.Listeners.EventCompleteListener;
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

public class Portal extends Actor {
    /**
     * Set by activate and never cleared, so isActivated stays true afterwards.
     */
    private boolean activated;

    private Skeleton portalSkeleton;
    private AnimationState portalState;

    private SkeletonMeshRenderer renderer;

    private float portalScale;

    public Portal(AssetManager assetManager) {
        SkeletonData portalSkeletonData = assetManager.get("world/" + 
        WorldAssets.DUNGEON_PORTAL +
        "/" + 
        WorldAssets.DUNGEON_PORTAL +
        ".json");
        
        this.portalSkeleton = new Skeleton(portalSkeletonData);
        AnimationStateData portalStateData = new AnimationStateData(portalSkeletonData);
        this.portalState = new AnimationState(portalStateData);
        this.portalState.setAnimation(0, "loop", true);
        
        this.renderer = new SkeletonMeshRenderer();

        // Makes the skeleton 65% of the screen tall; a screen 1000 high and a skeleton 500 high
        // give a scale of 1.3. The actor's height below uses the same 65%.
        this.portalScale = (ScreenObjectSizes.SCREEN_HEIGHT * 0.65F) / this.portalSkeleton.getData().getHeight();

        this.setSize(ScreenObjectSizes.SCREEN_WIDTH * 0.4F, ScreenObjectSizes.SCREEN_HEIGHT * 0.65F);
    }

    public void activate(final EventCompleteListener listener) {
        this.activated = true;

        this.portalState.setAnimation(0, "active", false);

        // The callback waits for the length of the active animation and only fires while the stage
        // acts on this actor; returning true ends the action after one call.
        this.addAction(Actions.delay(this.portalSkeleton.getData().findAnimation("active").getDuration(), new Action() {
            @Override
            public boolean act(float delta) {
                if(listener != null)
                    listener.eventComplete();

                return true;
            } 
        }));
    }

    public void setPosition(float x, float y) {
        super.setPosition(x, y);

        this.portalSkeleton.setPosition(x, y);
    }

    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        
        int blendDst = batch.getBlendDstFunc();
        int blendSrc = batch.getBlendSrcFunc();
        
        this.portalSkeleton.getRootBone().setScale(this.portalScale);
        
        this.portalState.update(Gdx.graphics.getDeltaTime());
        this.portalState.apply(this.portalSkeleton);

        this.portalSkeleton.updateWorldTransform();
        // The cast means the batch must be a PolygonSpriteBatch.
        this.renderer.draw((PolygonSpriteBatch)batch, this.portalSkeleton);

        batch.setBlendFunction(blendSrc, blendDst);
    }

    public boolean isActivated() {
        return this.activated;
    }
}
