/*
 * Shows a loading screen: a background image scaled to cover the whole screen, with a looping
 * Spine animation drawn over it near the lower-left corner. queueAssetsToLoad must run first, and
 * the asset manager must have finished loading both files before initStage runs. initStage reads
 * them with get and builds a single actor that draws the background and the animation each frame.
 * The stage owns its own PolygonSpriteBatch, which the Spine renderer needs and which dispose
 * frees.
 */
package com.ralnorel.game.Stages;

import com.ralnorel.game.Constants.ScreenObjectSizes;
import com.ralnorel.game.Helpers.SkeletonDataLoader;
import com.ralnorel.game.Listeners.StageTransitionListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonMeshRenderer;

public class LoaderStage implements IAdamantStage {


    /**
     * Set at the end of initStage so callers build the actor only once.
     */
    boolean hasInitStage = false;
    private Stage stage;
    private AssetManager assetManager;

    public LoaderStage(AssetManager assetManager){
        // The batch is passed in, so the Stage does not own it and dispose must free it
        // separately. It must be a PolygonSpriteBatch because draw casts it to one for the Spine
        // renderer.
        stage = new Stage(new ScreenViewport(), new PolygonSpriteBatch());
        this.assetManager = assetManager;
    }

    @Override
    public void initStage(){

        final Texture bg = assetManager.get("ui/loading_screen.jpg", Texture.class);
        float bgWidth = bg.getWidth();
        float bgHeight = bg.getHeight();
        // Scale to cover: fit the width first, and if that leaves the height short of the screen,
        // fit the height instead. For a 1000x500 image on an 800x600 screen the ratio is 2. Width
        // 800 gives height 400, which is too short, so the height becomes 600 and the width 1200,
        // overflowing by 200 on each side when centred.
        float bgRatio = bgWidth / bgHeight;
        bgWidth = ScreenObjectSizes.SCREEN_WIDTH;
        bgHeight = bgWidth / bgRatio;
        if(bgHeight < ScreenObjectSizes.SCREEN_HEIGHT){
            bgHeight = ScreenObjectSizes.SCREEN_HEIGHT;
            bgWidth = bgHeight * bgRatio;
        }
        final float finalBgWidth = bgWidth;
        final float finalBgHeight = bgHeight;

        // The animation's height follows the scaled background height, so it keeps the same size
        // relative to the background on any screen.
        final float loaderTargetHeight = finalBgHeight / 7.86f;

        SkeletonData loaderSkeletonData = assetManager.get("ui/loading/loading.json");
        final Skeleton loader = new Skeleton(loaderSkeletonData);
        // Placed at 5% of the screen width and height from the lower-left corner.
        loader.setPosition(ScreenObjectSizes.SCREEN_WIDTH * 0.05f, ScreenObjectSizes.SCREEN_HEIGHT * 0.05f);

        // Set on the root bone every frame in draw, scaling the skeleton from its data height to
        // loaderTargetHeight.
        final float loaderScale = loaderTargetHeight / loaderSkeletonData.getHeight();

        AnimationStateData loaderStateData = new AnimationStateData(loaderSkeletonData);
        final AnimationState loaderState = new AnimationState(loaderStateData);
        // Runs on track 0 and loops, so the animation keeps playing for as long as this stage is
        // shown.
        loaderState.setAnimation(0, "animation", true);

        final SkeletonMeshRenderer renderer = new SkeletonMeshRenderer();

        Actor loading = new Actor(){
            @Override
            public void draw(Batch batch, float alpha){
                //Draw the background to fill complete screen entirely while keeping bg's ratio
                batch.draw(bg, (ScreenObjectSizes.SCREEN_WIDTH * 0.5f) - (finalBgWidth * 0.5f),(ScreenObjectSizes.SCREEN_HEIGHT * 0.5f) - (finalBgHeight * 0.5f),  finalBgWidth, finalBgHeight);

                // The blend functions are read before the Spine renderer draws and put back
                // afterwards.
                int blendDst = batch.getBlendDstFunc();
                int blendSrc = batch.getBlendSrcFunc();

                // Advances the animation by the frame's delta time, then poses the skeleton and
                // recomputes bone transforms before rendering. Without updateWorldTransform, the
                // scale and the new pose would not show.
                loaderState.update(Gdx.graphics.getDeltaTime());
                loaderState.apply(loader);
                loader.getRootBone().setScale(loaderScale);
                loader.updateWorldTransform();
                renderer.draw((PolygonSpriteBatch) batch, loader);

                // Later draws through the same batch are then not left with whatever blend mode
                // the Spine renderer last set.
                batch.setBlendFunction(blendSrc, blendDst);
            }
        };

        stage.addActor(loading);
        hasInitStage = true;
    }

    @Override
    public Stage getStage(){ return stage; }

    /**
     * The loading screen has no separate UI stage.
     */
    @Override
    public Stage getUIStage(){ return null; }

    @Override
    public boolean hasInitStage(){ return hasInitStage; }

    @Override
    public void queueAssetsToLoad() {
        assetManager.load("ui/loading_screen.jpg", Texture.class);

        SkeletonDataLoader.SkeletonDataLoaderParameter skeletonParams = new SkeletonDataLoader.SkeletonDataLoaderParameter();
        skeletonParams.atlasName = "ui/loading/loading.atlas";
        skeletonParams.scale = 1f;

        //Load loading spine json
        assetManager.load("ui/loading/loading.json", SkeletonData.class, skeletonParams);
    }

    /**
     * The loading screen never asks to switch stages, so the listener is ignored.
     */
    @Override
    public void onTransitionToStage(StageTransitionListener stageTransitionListener) {

    }

    @Override
    public void dispose(){
        //Dispose the loading ui; its assets stay loaded, as the lists' loaders use them too
        stage.dispose();
        // Needed because the Stage was given this batch and does not dispose it itself.
        stage.getBatch().dispose();
    }

}
