/*
 * Owns the shared asset manager and the game's stages, and decides on each call which stage to
 * show. The constructor registers loaders for Spine skeletons and FreeType fonts, loads the fonts,
 * builds the menu and loading stages and queues their assets. getActiveStage calls
 * assetManager.update, advancing loading a step on each call, and shows the loading stage while
 * queued assets are still loading. Otherwise it builds the menu or game world stage on first use,
 * returns it and points input at it. Stages switch by calling back into setActiveStage through
 * their transition listener.
 */
package com.ralnorel.game.Stages;

import com.ralnorel.game.Constants.StageEnums;
import com.ralnorel.game.Helpers.NetworkingHelper;
import com.ralnorel.game.Helpers.SkeletonDataLoader;
import com.ralnorel.game.IPlatform;
import com.ralnorel.game.Listeners.StageTransitionListener;
import com.ralnorel.game.UI.FontGenerator;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGeneratorLoader;
import com.badlogic.gdx.graphics.g2d.freetype.FreetypeFontLoader;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.esotericsoftware.spine.SkeletonData;
import com.google.gson.Gson;

public class StageManager{

    private IPlatform platform;
    // 0 = menu stage, 1 = game world stage
    private int activeStage = StageEnums.MENU_INTRO_STAGE;
    private FontGenerator fontGenerator;
    /**
     * Shared by every stage; all asset loading and the final disposal go through it.
     */
    private AssetManager assetManager = new AssetManager();
    private Preferences preferences;
    private NetworkingHelper networkingHelper;
    private IAdamantStage loaderStage, menuIntroStage, gameWorldStage;

    public StageManager(IPlatform platform) {
        this.platform = platform;

        // Catches the Android back key so it does not close the app and stages can handle it.
        Gdx.input.setCatchBackKey(true);

        FileHandleResolver resolver = new InternalFileHandleResolver();
        // Caps the texture size of font pages generated by FreeType at 2048 pixels.
        FreeTypeFontGenerator.setMaxTextureSize(2048);
        // Loaders are registered before fontGenerator.loadFonts and before any stage queues
        // assets, since those loads rely on them.
        assetManager.setLoader(SkeletonData.class, new SkeletonDataLoader(resolver));
        assetManager.setLoader(FreeTypeFontGenerator.class, new FreeTypeFontGeneratorLoader(resolver));
        assetManager.setLoader(BitmapFont.class, ".ttf", new FreetypeFontLoader(resolver));

        fontGenerator = new FontGenerator(assetManager);
        fontGenerator.loadFonts();

        preferences = Gdx.app.getPreferences("adamant_prefs");
        networkingHelper = new NetworkingHelper(new Gson(), preferences);

        menuIntroStage = new MenuStage(preferences, assetManager, fontGenerator, networkingHelper);
        // Lets the menu switch stages; the change takes effect on the next getActiveStage call.
        menuIntroStage.onTransitionToStage(new StageTransitionListener() {
            @Override
            public void transitionToStage(int whichStage) {
                setActiveStage(whichStage);
            }
        });
        menuIntroStage.queueAssetsToLoad();

        // Queued after the menu assets.
        loaderStage = new LoaderStage(assetManager);
        loaderStage.queueAssetsToLoad();

    }

    /**
     * The value is not checked; an unknown value makes getActiveStage return null once loading is
     * finished.
     */
    public void setActiveStage(int whichStage){
        activeStage = whichStage;
    }

    public Stage getActiveUI(){
        // Returns the game world's UI stage only when loading is finished and the game world is
        // both active and already created; otherwise null. This call also advances loading.
        if(assetManager.update() && activeStage == StageEnums.GAME_WORLD_STAGE && gameWorldStage != null){
            return gameWorldStage.getUIStage();
        }
        return null;
    }

    public Stage getActiveStage(){
        // update is evaluated first, so loading advances on every call. The menu is returned even
        // while assets are still loading, but the game world only when update reports that all
        // queued assets are loaded.
        if(assetManager.update() || activeStage == StageEnums.MENU_INTRO_STAGE){
            switch(activeStage){

                case StageEnums.MENU_INTRO_STAGE: {
                    if(!menuIntroStage.hasInitStage()){
                        menuIntroStage.initStage();
                    }
                    Gdx.input.setInputProcessor(menuIntroStage.getStage());
                    return menuIntroStage.getStage();
                }

                case StageEnums.GAME_WORLD_STAGE: {
                    // On the first request, the game world is created, its assets are queued and
                    // the loading stage is shown. Later calls keep showing the loading stage
                    // through the else branch until loading completes.
                    if(gameWorldStage == null){

                        gameWorldStage = new GameWorldStage(platform, preferences, assetManager, fontGenerator, networkingHelper);
                        gameWorldStage.onTransitionToStage(new StageTransitionListener() {
                            @Override
                            public void transitionToStage(int whichStage) {
                                setActiveStage(whichStage);
                            }
                        });
                        gameWorldStage.queueAssetsToLoad();

                        if (!loaderStage.hasInitStage()) {
                            loaderStage.initStage();
                        }
                        return loaderStage.getStage();
                    }

                    if(!gameWorldStage.hasInitStage()){
                        gameWorldStage.initStage();
                    }
                    // The UI stage is added first so it receives input events before the world
                    // stage.
                    InputMultiplexer inputMultiplexer = new InputMultiplexer();
                    inputMultiplexer.addProcessor(gameWorldStage.getUIStage());
                    inputMultiplexer.addProcessor(gameWorldStage.getStage());
                    Gdx.input.setInputProcessor(inputMultiplexer);
                    return gameWorldStage.getStage();
                }
            }
        }
        else {
            if(!loaderStage.hasInitStage()){
                loaderStage.initStage();
            }
            return loaderStage.getStage();
        }

        // Reached only when loading is finished and activeStage matches neither case.
        return null;
    }

    public void dispose(){
        // Stages are disposed before the asset manager, which holds the assets they draw.
        menuIntroStage.dispose();
        if(gameWorldStage != null){
            gameWorldStage.dispose();
        }
        if(loaderStage != null){
            loaderStage.dispose();
        }
        assetManager.dispose();
    }

}
