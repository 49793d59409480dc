/*
 * Builds and runs the main menu stage: an intro splash that fades in a logo, then a menu with play
 * and settings buttons, a settings panel with two volume boxes, and a two-step name-and-password
 * form that talks to the server. queueAssetsToLoad must run first. It blocks until the splash
 * assets load and only queues the rest, which initStage's delayed action finishes loading before
 * initAndShowMenu fetches them. The button listeners, the panel draw code and the server response
 * listener share playStep, playernameTaken and loginInfo to drive the form. A saved token in
 * preferences skips the form and asks the transition listener for the game world stage, so
 * onTransitionToStage must have been called before any button is pressed.
 */
package com.ralnorel.game.Stages;

import com.ralnorel.game.Actors.UI.AlertDialog;
import com.ralnorel.game.Actors.UI.Loader;
import com.ralnorel.game.Actors.UI.PlusMinusBox;
import com.ralnorel.game.Actors.UI.TextInput;
import com.ralnorel.game.Constants.ScreenObjectSizes;
import com.ralnorel.game.Constants.StageEnums;
import com.ralnorel.game.Helpers.AssetsHelper;
import com.ralnorel.game.Helpers.NetworkingHelper;
import com.ralnorel.game.Helpers.SoundsHelper;
import com.ralnorel.game.Listeners.ServerResponseListener;
import com.ralnorel.game.Listeners.StageTransitionListener;
import com.ralnorel.game.Listeners.ValueChangedListener;
import com.ralnorel.game.Models.Networking.LoginRegisterModel;
import com.ralnorel.game.Models.Networking.ServerResponse;
import com.ralnorel.game.Models.Networking.TokenInfo;
import com.ralnorel.game.UI.FontGenerator;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.google.gson.Gson;

/**
 * getStage returns the one scene2d Stage that holds every actor; getUIStage returns null, so
 * callers get no separate UI stage from this class.
 */
public class MenuStage implements IAdamantStage {
    /**
     * Set true as soon as the intro is scheduled in initStage, about two seconds before any menu
     * actor exists.
     */
    private boolean hasInitStage = false;
    private Stage stage;

    private AssetManager assetManager;

    private FontGenerator fontGenerator;
    private Preferences preferences;

    /**
     * Each pressed flag is true between touchDown and touchUp of its button and selects the active
     * texture in that button's draw.
     */
    private boolean isPlayButtonPressed, isSettingsButtonPressed;
    private boolean isBackButtonPressed;
    private Actor backButton;
    private Actor continueButton;
    private boolean isContinueButtonPressed;
    private StageTransitionListener stageTransitionListener;
    private Group settingsGroup;
    private Group playGroup;
    /**
     * Form step: 1 asks for the player name and 2 asks for the password. The playGroup draw code
     * and the continue and back listeners branch on it, and a playername_taken reply increments
     * it.
     */
    private int playStep = 1;

    private TextInput playerInfoField;
    /**
     * Filled in two steps, PlayerName after a valid step-one entry and Password at step two, then
     * serialized with Gson for register_user.
     */
    private LoginRegisterModel loginInfo;
    private Gson serializer;
    private NetworkingHelper networkingHelper;
    /**
     * Set from the playername_taken reply; in step two it switches the prompt between setting a
     * new password and entering an existing one.
     */
    private boolean playernameTaken;
    private Loader loader;

    /**
     * Only stores the collaborators and builds the stage; no actors or listeners exist until
     * initStage runs.
     */
    public MenuStage(Preferences preferences, AssetManager manager, FontGenerator fontGenerator,
            NetworkingHelper networkingHelper) {
        // The Stage gets its own PolygonSpriteBatch, which dispose releases separately.
        stage = new Stage(new ScreenViewport(), new PolygonSpriteBatch());
        assetManager = manager;
        this.fontGenerator = fontGenerator;
        this.preferences = preferences;
        loginInfo = new LoginRegisterModel();
        serializer = new Gson();
        this.networkingHelper = networkingHelper;
    }

    /**
     * Needs the black background and splash logo already loaded, which queueAssetsToLoad ensures
     * by calling finishLoading on them before queuing anything else.
     */
    public void initStage() {
        // render start screen
        final Texture bg = assetManager.get("backgrounds/black.png", Texture.class);
        final Texture distanceLogo = assetManager.get("ui/distance_logo.jpg", Texture.class);

        // initial prep
        float ratio = distanceLogo.getWidth() / (float)distanceLogo.getHeight();
        // The logo is scaled to full screen height, keeping its aspect ratio, and centred. For
        // example, a 1000x500 logo on a 1280x720 screen becomes 1440x720 at left -80, so 80 units
        // are cut off each side.
        float height_ = ScreenObjectSizes.SCREEN_HEIGHT;
        float width_ = height_ * ratio;
        final float logoWidth = width_;
        final float logoHeight = height_;
        final float logoBot = ScreenObjectSizes.SCREEN_HEIGHT * 0.5f - height_ * 0.5f;
        final float logoLeft = ScreenObjectSizes.SCREEN_WIDTH * 0.5f - width_ * 0.5f;
        Actor introBg = new Actor() {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                batch.draw(bg, 0, 0, ScreenObjectSizes.SCREEN_WIDTH, ScreenObjectSizes.SCREEN_HEIGHT);
            }
        };
        // Draws with the batch tinted by the actor's color, so the alpha animated by fadeIn is
        // applied to the logo.
        Actor introLogo = new Actor() {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                super.draw(batch, parentAlpha);
                Color colBackup = batch.getColor();
                batch.setColor(getColor());
                batch.draw(distanceLogo, logoLeft, logoBot, logoWidth, logoHeight);
                batch.setColor(colBackup);
            }
        };
        Color col = introLogo.getColor();
        // Alpha starts at 0 so that the fade-in action takes the logo from invisible to opaque.
        introLogo.setColor(col.r, col.g, col.b, 0f);
        stage.addActor(introBg);
        stage.addActor(introLogo);
        // Fades in over one second, waits one more, then runs the inner action once. It blocks on
        // finishLoading so every texture queued by queueAssetsToLoad exists before initAndShowMenu
        // calls get, and fonts are assigned only after loading ends. Returning true ends the
        // action, so the menu is built a single time.
        introLogo.addAction(Actions.sequence(Actions.fadeIn(1f), Actions.delay(1f, new Action() {
            @Override
            public boolean act(float delta) {
                assetManager.finishLoading();
                //save the font variables
                fontGenerator.assignFonts();
                initAndShowMenu();

                return true;
            }
        })));
        hasInitStage = true;
    }

    /**
     * Adds the menu actors on top of the splash actors and wires every listener; it is called once
     * from the intro action.
     */
    private void initAndShowMenu() {
        final Texture menuBg = assetManager.get("backgrounds/menu_bg.jpg", Texture.class);
        float ratio = menuBg.getWidth() / (float)menuBg.getHeight();
        float height_ = ScreenObjectSizes.SCREEN_HEIGHT;
        float width_ = height_ * ratio;

        // Cover-style fit: scale to screen height, and if that leaves gaps at the sides, scale to
        // screen width instead. For example, a 4:3 image on 1280x720 gives 960 wide, so it becomes
        // 1280x960 drawn at y = -120, cropping 120 units at the top and bottom.
        if (width_ < ScreenObjectSizes.SCREEN_WIDTH) {
            width_ = ScreenObjectSizes.SCREEN_WIDTH;
            height_ = width_ / ratio;
        }

        final float bgHeight = height_;
        final float bgWidth = width_;

        final Texture adamantLogo = assetManager.get("ui/adamant_logo.png", Texture.class);
        float ratio2 = adamantLogo.getWidth() / (float)adamantLogo.getHeight();
        float height2 = ScreenObjectSizes.SCREEN_HEIGHT * 0.2f;
        float width2 = height2 * ratio2;

        final float logoX = ScreenObjectSizes.SCREEN_WIDTH * 0.5f - 0.5f * width2;
        // The logo is 20% of screen height with its top at 90%, so logoY = 0.7H; the panels below
        // are placed from this value.
        final float logoY = ScreenObjectSizes.SCREEN_HEIGHT * 0.9f - height2;
        final float logoWidth = width2;
        final float logoHeight = height2;

        Actor menuScreen = new Actor() {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                super.draw(batch, parentAlpha);
                batch.draw(menuBg, ScreenObjectSizes.SCREEN_WIDTH * 0.5f - bgWidth * 0.5f,
                        ScreenObjectSizes.SCREEN_HEIGHT * 0.5f - bgHeight * 0.5f, bgWidth, bgHeight);
                batch.draw(adamantLogo, logoX, logoY, logoWidth, logoHeight);
            }
        };
        stage.addActor(menuScreen);

        // init the start screen
        final Texture playButtonTexture = assetManager.get("ui/btn_play.png", Texture.class);
        final Texture playButtonActiveTexture = assetManager.get("ui/btn_play_active.png", Texture.class);
        final Texture settingsButtonTexture = assetManager.get("ui/btn_settings.png", Texture.class);
        final Texture settingsButtonActiveTexture = assetManager.get("ui/btn_settings_active.png", Texture.class);
        final Texture backButtonTexture = assetManager.get("ui/btn_back.png", Texture.class);
        final Texture backButtonActiveTexture = assetManager.get("ui/btn_back_active.png", Texture.class);
        final Texture continueButtonTexture = assetManager.get("ui/btn_continue.png", Texture.class);
        final Texture continueButtonActiveTexture = assetManager.get("ui/btn_continue_active.png", Texture.class);
        float playButtonRatio = playButtonTexture.getWidth() / (float)playButtonTexture.getHeight();
        float playButtonHeight = ScreenObjectSizes.SCREEN_HEIGHT * 0.25f;
        float playButtonWidth = playButtonHeight * playButtonRatio;
        final float playButtonX = ScreenObjectSizes.SCREEN_WIDTH * 0.5f - 0.5f * playButtonWidth;
        // The play button is 25% of screen height, centred vertically, spanning 0.375H to 0.625H.
        final float playButtonY = (ScreenObjectSizes.SCREEN_HEIGHT) * 0.5f - 0.5f * playButtonHeight;

        final Group menuButtons = new Group();
        Actor playButton = new Actor() {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                super.draw(batch, parentAlpha);
                batch.draw(isPlayButtonPressed ? playButtonActiveTexture : playButtonTexture,
                           getX(), getY(), getWidth(), getHeight());
            }
        };
        playButton.setBounds(playButtonX, playButtonY, playButtonWidth, playButtonHeight);
        playButton.addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                isPlayButtonPressed = true;
                SoundsHelper.playSound(preferences, assetManager, "music/sounds/tap.wav", false);
                return true;
            }

            // scene2d delivers touchUp to the listener whose touchDown returned true, even when
            // the finger has left the button. playerInfoField, backButton and playGroup are
            // assigned later in this method, but before any input can arrive.
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                //Check if there already is login data
                if (preferences.getString("token", null) == null) {
                    // if not, do the form
                    isPlayButtonPressed = false;
                    // Each time the form opens, it restarts at step one with the password mask
                    // off.
                    playStep = 1;
                    playerInfoField.setPasswordMode(false);
                    menuButtons.setVisible(false);
                    backButton.setVisible(true);
                    playGroup.setVisible(true);
                } else {
                    // A stored token means the player already registered, so the form is skipped.
                    stageTransitionListener.transitionToStage(StageEnums.GAME_WORLD_STAGE);
                }
            }
        });

        float settingsButtonRatio = settingsButtonTexture.getWidth() / (float)settingsButtonTexture.getHeight();
        float settingsButtonHeight = ScreenObjectSizes.SCREEN_HEIGHT * 0.2f;
        float settingsButtonWidth = settingsButtonHeight * settingsButtonRatio;
        final float settingsButtonX = ScreenObjectSizes.SCREEN_WIDTH * 0.5f - 0.5f * settingsButtonWidth;
        // The settings button is 20% of screen height, centred at 0.2H, spanning 0.1H to 0.3H.
        // This overlaps the back button's area, but the two are never visible together, since
        // menuButtons is hidden whenever backButton is shown.
        final float settingsButtonY = (ScreenObjectSizes.SCREEN_HEIGHT) * 0.2f - 0.5f * settingsButtonHeight;
        Actor settingsButton = new Actor() {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                super.draw(batch, parentAlpha);
                batch.draw(isSettingsButtonPressed ? settingsButtonActiveTexture : settingsButtonTexture,
                           getX(), getY(), getWidth(), getHeight());
            }
        };
        settingsButton.setBounds(settingsButtonX, settingsButtonY, settingsButtonWidth, settingsButtonHeight);
        settingsButton.addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                isSettingsButtonPressed = true;
                SoundsHelper.playSound(preferences, assetManager, "music/sounds/tap.wav", false);
                return true;
            }

            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                isSettingsButtonPressed = false;
                // The settings panel, menu buttons and back button are toggled together; the back
                // listener reverses the same three.
                settingsGroup.setVisible(true);
                menuButtons.setVisible(false);
                backButton.setVisible(true);
            }
        });

        menuButtons.addActor(playButton);
        menuButtons.addActor(settingsButton);

        stage.addActor(menuButtons);

        // generic panel for other uses
        final Texture panelTexture = assetManager.get("ui/generic_panel.png", Texture.class);
        float panelRatio = panelTexture.getWidth() / (float)panelTexture.getHeight();
        float panelH = ScreenObjectSizes.SCREEN_HEIGHT * 0.4f;
        float panelW = panelH * panelRatio;
        float panelX = ScreenObjectSizes.SCREEN_WIDTH * 0.5f - 0.5f * panelW;
        // Places the panel just below the logo: with logoY = 0.7H and panelH = 0.4H, panelY = 0.7H
        // - 0.4H - 0.01H = 0.29H, leaving 1% of screen height as a gap.
        float panelY = logoY - panelH - (ScreenObjectSizes.SCREEN_HEIGHT * 0.01f);
        settingsGroup = new Group() {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                // The panel texture and labels are drawn before super.draw so the volume boxes
                // render on top of them.
                batch.draw(panelTexture, getX(), getY(), getWidth(), getHeight());
                fontGenerator.getBasicFont().draw(batch, "Background Music Volume",
                        getX() + getWidth() * 0.05f,
                        getY() + getHeight() * 0.85f);
                fontGenerator.getBasicFont().draw(batch, "SFX Volume",
                        getX() + getWidth() * 0.05f,
                        getY() + getHeight() * 0.70f);
                super.draw(batch, parentAlpha);
            }
        };
        settingsGroup.setBounds(panelX, panelY, panelW, panelH);
        settingsGroup.setVisible(false);

        PlusMinusBox musicVolume = new PlusMinusBox(preferences, fontGenerator.getBasicFont(), assetManager);
        musicVolume.setMinMax(0, 10);
        musicVolume.setHeight(0.1f * panelH);
        // Right-aligned in the panel using the box's current width; its band of 0.1 panel height
        // runs from 0.75 to 0.85 of the panel, beside the label drawn at 0.85.
        musicVolume.setPosition(panelW - musicVolume.getWidth(), 0.75f * panelH);
        musicVolume.setValue(SoundsHelper.getVolume(true, preferences));
        // Each change is written through SoundsHelper.setVolume with true selecting music;
        // sfxVolume below passes false for effects.
        musicVolume.setValueChangedListener(new ValueChangedListener() {
            @Override
            public void valueChanged(int newValue) {
                SoundsHelper.setVolume(true, newValue, preferences, assetManager);
            }
        });
        settingsGroup.addActor(musicVolume);
        PlusMinusBox sfxVolume = new PlusMinusBox(preferences, fontGenerator.getBasicFont(), assetManager);
        sfxVolume.setMinMax(0, 10);
        sfxVolume.setHeight(0.1f * panelH);
        sfxVolume.setPosition(panelW - sfxVolume.getWidth(), 0.60f * panelH);
        sfxVolume.setValue(SoundsHelper.getVolume(false, preferences));
        sfxVolume.setValueChangedListener(new ValueChangedListener() {
            @Override
            public void valueChanged(int newValue) {
                SoundsHelper.setVolume(false, newValue, preferences, assetManager);
            }
        });
        settingsGroup.addActor(sfxVolume);
        stage.addActor(settingsGroup);

        // login form
        final float txtFieldPaddingX = panelW * 0.2f;
        float txtFieldY = panelH * 0.53f;
        float txtFieldW = panelW * 0.6f;
        float txtFieldH = panelH * 0.15f;
        final Texture texture = assetManager.get("ui/inventory_item_button.png", Texture.class);

        // Prompts depend on playStep and playernameTaken. Step one asks for a name, and step two
        // asks either to set a password or, for a taken name, to enter the existing one. Text
        // wraps at 90% of the panel width.
        playGroup = new Group() {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                batch.draw(panelTexture, getX(), getY(), getWidth(), getHeight());
                if (playStep == 1) {
                    fontGenerator.getBasicFont().draw(batch, "What will your name be...", getX() + getWidth() * 0.05f,
                            getY() + getHeight() * 0.85f, getWidth() * 0.9f, Align.center, true);
                } else {
                    fontGenerator.getBasicFont().draw(batch, (!playernameTaken) ? "Set a password..." : "This is an existing account...",
                            getX() + getWidth() * 0.05f,
                            getY() + getHeight() * 0.85f, getWidth() * 0.9f, Align.center, true);
                }
                if (playStep == 1) {
                    fontGenerator.getBasicFont().draw(batch, "...in the land of Adamant?", getX() + getWidth() * 0.05f,
                            getY() + getHeight() * 0.45f, getWidth() * 0.9f, Align.center, true);
                } else {
                    fontGenerator.getBasicFont().draw(batch, (!playernameTaken) ? "...in case you switch devices." : "...enter your password or go back.",
                            getX() + getWidth() * 0.05f,
                            getY() + getHeight() * 0.45f, getWidth() * 0.9f, Align.center, true);
                }
                super.draw(batch, parentAlpha);
            }
        };
        playGroup.setBounds(panelX, panelY, panelW, panelH);
        playGroup.setVisible(false);
        playerInfoField = new TextInput(preferences, fontGenerator, assetManager);
        // Coordinates are local to playGroup: centred horizontally, with the bottom at 0.53 +
        // 0.0075 = 0.5375 of panel height.
        playerInfoField.setBounds(playGroup.getWidth() * 0.5f - 0.5f * txtFieldW,
                                  txtFieldY + txtFieldH * 0.05f,
                                  txtFieldW,
                                  txtFieldH);

        // The continue button's height is 20% of the panel, its width uses the play button's
        // aspect ratio, and its bottom sits at 10% of panel height.
        float continueButtonH = playGroup.getHeight() * 0.2f;
        float continueButtonW = continueButtonH * playButtonRatio;
        float continueButtonX = playGroup.getWidth() * 0.5f - 0.5f * continueButtonW;
        float continueButtonY = playGroup.getHeight() * 0.1f;
        continueButton = new Actor() {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                super.draw(batch, parentAlpha);
                batch.draw(isContinueButtonPressed ? continueButtonActiveTexture : continueButtonTexture, getX(), getY(), getWidth(), getHeight());
            }
        };
        continueButton.setBounds(continueButtonX, continueButtonY, continueButtonW, continueButtonH);
        continueButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                isContinueButtonPressed = true;
                SoundsHelper.playSound(preferences, assetManager, "music/sounds/tap.wav", false);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                isContinueButtonPressed = false;
                // A saved token, written by the token reply, sends the player straight to the game
                // world whatever the step.
                if (preferences.getString("token", null) != null) {
                    stageTransitionListener.transitionToStage(StageEnums.GAME_WORLD_STAGE);
                } else if (playStep == 2) {
                    // Length is checked on the trimmed text, but the untrimmed text is stored as
                    // the password. For example, "  ab  " trims to 2 characters and shows the
                    // alert.
                    if (playerInfoField.getText().trim().length() < 5) {
                        stage.addActor(new AlertDialog(fontGenerator, assetManager, preferences, "Your password should be at least 5 characters long."));
                    } else {
                        loginInfo.Password = playerInfoField.getText();
                        // One register_user message is sent whether or not the name was taken, and
                        // the token reply completes the flow. Hiding the continue button while the
                        // loader shows prevents a second send from this button.
                        networkingHelper.prepareAndSend("register_user", serializer.toJson(loginInfo));
                        loader.setVisible(true);
                        continueButton.setVisible(false);
                    }
                } else if (playStep == 1) {
                    // Names under 3 characters after trimming are rejected: "Al" shows the alert,
                    // while "Ana" goes on to the server check.
                    if (playerInfoField.getText().trim().length() < 3) {
                        stage.addActor(new AlertDialog(fontGenerator, assetManager, preferences, "Your name should be at least 3 characters long."));
                    } else {
                        // The trimmed name is checked and kept in loginInfo. The field is cleared
                        // and switched to password mode now, ahead of the reply.
                        networkingHelper.prepareAndSend("check_playername", playerInfoField.getText().trim());
                        loader.setVisible(true);
                        continueButton.setVisible(false);
                        loginInfo.PlayerName = playerInfoField.getText().trim();
                        // prepare for step 2
                        playerInfoField.setText("");
                        playerInfoField.setPasswordMode(true);
                    }
                }
            }
        });

        // loader shown while waiting for the server
        loader = new Loader(assetManager);
        // The loader takes the continue button's height and bottom edge, so it fills the same spot
        // while the button is hidden.
        loader.setHeightScale(continueButtonH);
        loader.setPosition(playGroup.getWidth() * 0.5f - loader.getWidth() * 0.5f, continueButtonY);
        loader.setVisible(false);
        // Children draw in the order they are added, so the text field draws last, above the
        // button and loader.
        playGroup.addActor(continueButton);
        playGroup.addActor(loader);
        playGroup.addActor(playerInfoField);

        // back button
        float backButtonH = ScreenObjectSizes.SCREEN_HEIGHT * 0.15f;
        float backButtonW = backButtonH * playButtonRatio;
        float backButtonX = ScreenObjectSizes.SCREEN_WIDTH * 0.5f - 0.5f * backButtonW;
        // The back button spans 0.1H to 0.25H of the screen, below the panel, which begins at
        // 0.29H.
        float backButtonY = (ScreenObjectSizes.SCREEN_HEIGHT) * 0.1f;
        backButton = new Actor() {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                super.draw(batch, parentAlpha);
                batch.draw(isBackButtonPressed ? backButtonActiveTexture : backButtonTexture,
                        getX(), getY(), getWidth(), getHeight());
            }
        };
        backButton.setBounds(backButtonX, backButtonY, backButtonW, backButtonH);
        backButton.setVisible(false);
        backButton.addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                isBackButtonPressed = true;
                SoundsHelper.playSound(preferences, assetManager, "music/sounds/tap.wav", false);
                return true;
            }

            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                isBackButtonPressed = false;

                // In step two of the form, back returns to step one and clears the field instead
                // of leaving the form. Otherwise it closes every panel, restores the menu buttons
                // and puts the loader and continue button back in their idle states.
                if (playGroup.isVisible() && playStep > 1) {
                    playerInfoField.setText("");
                    playerInfoField.setPasswordMode(false);
                    playStep = 1;
                } else {
                    settingsGroup.setVisible(false);
                    playGroup.setVisible(false);
                    menuButtons.setVisible(true);
                    backButton.setVisible(false);
                    loader.setVisible(false);
                    continueButton.setVisible(true);
                }
            }
        });

        stage.addActor(playGroup);
        stage.addActor(backButton);

        // music
        SoundsHelper.playMusic(preferences, assetManager, "music/menu_music.mp3");

        // Handles replies to both form messages. A token reply stores the credentials along with
        // the name kept in loginInfo at step one, flushes them so later play presses skip the
        // form, and changes stage. A playername_taken reply records whether the name exists and
        // advances the step. Data is cast to TokenInfo or Boolean by type, and other types are
        // ignored.
        networkingHelper.registerServerResponseListener(new ServerResponseListener() {
            @Override
            public void responseReceived(ServerResponse response) {
                if (response.Type.equals("token")) {
                    preferences.putString("token", ((TokenInfo)response.Data).Token);
                    preferences.putString("playerInfo", ((TokenInfo)response.Data).PlayerInfo);
                    preferences.putString("playerName", loginInfo.PlayerName);
                    preferences.flush();
                    stageTransitionListener.transitionToStage(StageEnums.GAME_WORLD_STAGE);
                } else if (response.Type.equals("playername_taken")) {
                    boolean isTaken = (Boolean)response.Data;
                    playernameTaken = isTaken;
                    playStep++;
                    loader.setVisible(false);
                    continueButton.setVisible(true);
                }
            }
        });
        // Moves playGroup to the end of the stage's children, so it draws after, and is hit-tested
        // before, the back button and the other actors added earlier.
        playGroup.toFront();

        // Polls each frame for the back key, which isKeyJustPressed reports only on the frame of
        // the press. Returning true finishes one pass, and RepeatAction.FOREVER restarts the
        // check.
        stage.addAction(Actions.repeat(RepeatAction.FOREVER, new Action() {
            @Override
            public boolean act(float delta) {

                if (Gdx.input.isKeyJustPressed(Input.Keys.BACK)) {
                    Gdx.app.exit();
                }

                return true;
            }
        }));
    }

    @Override
    public Stage getStage() {
        return stage;
    }

    @Override
    public Stage getUIStage() {
        // There is no separate UI stage, so callers receive null.
        return null;
    }

    @Override
    public boolean hasInitStage() {
        return hasInitStage;
    }

    @Override
    public void queueAssetsToLoad() {
        // The font and the two splash textures are loaded synchronously here so initStage can
        // fetch them at once. Everything queued after this line is only finished by the intro's
        // delayed finishLoading call.
        assetManager.load("fonts/sansation_bold.ttf", FreeTypeFontGenerator.class);

        assetManager.load("backgrounds/black.png", Texture.class);
        assetManager.load("ui/distance_logo.jpg", Texture.class);
        assetManager.finishLoading();

        assetManager.load("backgrounds/menu_bg.jpg", Texture.class);
        assetManager.load("ui/btn_play.png", Texture.class);
        assetManager.load("ui/btn_play_active.png", Texture.class);
        assetManager.load("ui/btn_settings.png", Texture.class);
        assetManager.load("ui/btn_settings_active.png", Texture.class);
        assetManager.load("ui/btn_back.png", Texture.class);
        assetManager.load("ui/btn_back_active.png", Texture.class);
        assetManager.load("ui/btn_continue.png", Texture.class);
        assetManager.load("ui/btn_continue_active.png", Texture.class);
        assetManager.load("ui/adamant_logo.png", Texture.class);
        assetManager.load("ui/generic_panel.png", Texture.class);
        assetManager.load("ui/btn_plus.png", Texture.class);
        assetManager.load("ui/btn_minus.png", Texture.class);
        assetManager.load("ui/btn_ok.png", Texture.class);
        assetManager.load("ui/btn_ok_active.png", Texture.class);

        assetManager.load("ui/inventory_item_button.png", Texture.class);
        assetManager.load("ui/inventory_item_icon.png", Texture.class);
        assetManager.load("ui/inventory_item_active_icon.png", Texture.class);
        assetManager.load("ui/input_bg.png", Texture.class);

        AssetsHelper.queueUI("inventory_item_button.png", assetManager);
        AssetsHelper.queueUI("inventory_item_button_active.png", assetManager);

        // fontGenerator.assignFonts in initStage runs only after finishLoading has completed
        // whatever this call queues.
        fontGenerator.loadBasicFont();
        SoundsHelper.queueMusic("music/menu_music.mp3", assetManager);
        SoundsHelper.queueSound("music/sounds/tap.wav", assetManager);
    }

    @Override
    public void onTransitionToStage(StageTransitionListener listener) {
        // Stored for the button and server-reply handlers, which call it to change stage, so it
        // must be set before any of them fire.
        stageTransitionListener = listener;
    }

    @Override
    public void dispose() {
        // Stage.dispose does not dispose a batch passed to its constructor, so the
        // PolygonSpriteBatch created in the constructor is released here.
        stage.dispose();
        stage.getBatch().dispose();
    }
}
