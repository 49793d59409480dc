/*
 * Plays a looping Spine skeleton animation as a loading spinner inside a scene2d stage.
 * setHeightScale sets the size, which draw applies by scaling the skeleton's root bone each frame.
 * setPosition moves the skeleton itself rather than the actor, so the actor's own x and y are not
 * updated. draw advances the animation by the frame delta, so it animates only while drawn, and it
 * needs a PolygonSpriteBatch.
 */
package com.ralnorel.game.Actors.UI;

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

/**
 * Screen loader
 */

public class Loader extends Actor {

    private SkeletonData loaderSkeletonData;
    private Skeleton loader;
    private AnimationState loaderState;
    private SkeletonMeshRenderer renderer;
    private float loaderScale;

    public Loader(AssetManager assetManager) {

        loaderSkeletonData = assetManager.get("ui/loading/loading.json");
        loader = new Skeleton(loaderSkeletonData);

        AnimationStateData loaderStateData = new AnimationStateData(loaderSkeletonData);
        loaderState = new AnimationState(loaderStateData);
        // Track 0 loops the animation named "animation", which must exist in the skeleton data.
        loaderState.setAnimation(0, "animation", true);

        renderer = new SkeletonMeshRenderer();

    }

    /**
     * Set loader's size
     */

    public void setHeightScale(float h) {
        // The scale maps the skeleton's native height to the requested one; e.g. native 200 and h
        // 40 give 0.2. Until this is called loaderScale is 0, so the skeleton draws at zero size.
        loaderScale = h / loaderSkeletonData.getHeight();
    }

    @Override
    public void setPosition(float x, float y) {
        loader.setPosition(x, y);
    }

    @Override
    public float getWidth() {
        // Width derives from the scale so callers can centre the loader; it returns 0 until
        // setHeightScale has been called.
        return loaderSkeletonData.getWidth() * loaderScale;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The blend functions are saved and restored after rendering, because the skeleton
        // renderer switches blend modes per slot.
        int blendDst = batch.getBlendDstFunc();
        int blendSrc = batch.getBlendSrcFunc();

        loaderState.update(Gdx.graphics.getDeltaTime());
        loaderState.apply(loader);

        loader.getRootBone().setScale(loaderScale);
        loader.updateWorldTransform();

        renderer.draw((PolygonSpriteBatch)batch, loader);
        batch.setBlendFunction(blendSrc, blendDst);
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        // Moving to the front when shown keeps the spinner above siblings added after it.
        if (visible) toFront();
    }
}
