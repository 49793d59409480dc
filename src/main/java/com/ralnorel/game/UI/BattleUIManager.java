/*
 * Builds and drives the battle screen's overlay: the bottom stats panel, attack and guard icons,
 * the bobbing turn arrow, the skill panel, floating damage and info texts, the retreat and
 * inventory buttons, and the end-of-battle screen. initBattleUI must run first, because it creates
 * every actor that the later setters and show methods touch. The actors draw custom code that
 * reads this manager's fields on each frame, so the rest of the game changes the display only by
 * setting those fields. Examples are setCharacterDescription, showDamageText, setPlayerAttacking
 * and displayBattleEndStats. Button presses are passed out through the BattleTopButtonsListener.
 */
package com.ralnorel.game.UI;

import com.ralnorel.game.Actors.Character;
import com.ralnorel.game.Actors.SkillBlock;
import com.ralnorel.game.Actors.SkillPanel;
import com.ralnorel.game.Actors.UI.AlertDialog;
import com.ralnorel.game.Actors.UI.EncounterNotification;
import com.ralnorel.game.Constants.CharacterAssets;
import com.ralnorel.game.Constants.ScreenObjectSizes;
import com.ralnorel.game.Helpers.AssetsHelper;
import com.ralnorel.game.Helpers.FontHelper;
import com.ralnorel.game.Helpers.GameRewardsHelper;
import com.ralnorel.game.Helpers.SoundsHelper;
import com.ralnorel.game.Listeners.BattleTopButtonsListener;
import com.ralnorel.game.Listeners.EventCompleteListener;
import com.ralnorel.game.Models.Battles.BattleStats;
import com.ralnorel.game.Models.Battles.CharacterEffectState;
import com.ralnorel.game.Models.Battles.DamageToEnemy;
import com.ralnorel.game.Models.CharacterData;
import com.ralnorel.game.Models.CharacterSkill;
import com.ralnorel.game.Models.ItemData;
import com.ralnorel.game.Models.PlayerInfo;
import com.ralnorel.game.Models.UI.BattleEndStats;
import com.ralnorel.game.Models.UI.BattleUIActors;
import com.ralnorel.game.Models.UI.CharacterStatsUI;
import com.ralnorel.game.Models.UI.PositionedInfoText;
import com.ralnorel.game.Models.UI.TextGridRow;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonMeshRenderer;

import java.util.ArrayList;

public class BattleUIManager {
    /**
     * Info texts in the order they were shown; each showInfoText call queues a removal of the
     * oldest entry one second later, so the list works as a first-in, first-out queue.
     */
    private ArrayList<PositionedInfoText> positionedInfoTexts;

    private AssetManager assetManager;
    private Preferences preferences;
    private FontGenerator fontGenerator;
    private Stage stage;

    private BattleUIActors actors;
    private PlayerInfo playerInfo;

    /**
     * Read by the icons, arrow and panel draw code on every frame, so changing these flags changes
     * what is drawn on the next frame without touching the actors.
     */
    private boolean playerAttacking = false;
    private boolean guardIconActive = false;
    private boolean enemyActive = false;
    /**
     * When set, the end screen also prints a retreat message, worded by whether the battle counted
     * as a victory.
     */
    private boolean playerFailedToAct;

    /**
     * The current damage popup; null means nothing is drawn. It is cleared one second after
     * showDamageText sets it.
     */
    private String damageText;
    private float damageTextX;
    private float damageTextY;
    private int damageTextAlign;

    /**
     * Left edges computed in initBattleUI: the attack icon ends at screen center and the guard
     * icon starts there.
     */
    private float battleIconsLeft;
    private float battleIconsLeftPadded;
    private float abilityPanelLeft;

    /**
     * Animation state for the end-screen banner skeleton; displayBattleEndStats picks its
     * animation and the end graphic advances it on each draw.
     */
    private AnimationState endScreenState;
    private CharacterStatsUI activePlayerCharacterStats;
    private CharacterStatsUI activeEnemyCharacterStats;
    /**
     * Text-grid data for the end screen; created lazily and reused on later calls.
     */
    private BattleEndStats battleEndStats;

    /**
     * Receives retreat and inventory requests. The inventory path checks it for null, but the
     * retreat confirm calls it directly.
     */
    private BattleTopButtonsListener battleTopButtonsListener;

    private boolean retreatBtnActive;
    private boolean inventoryBtnActive;
    /**
     * Gates the inventory button: when false, taps do nothing and the button is drawn at half
     * alpha.
     */
    private boolean playerTurn;

    private boolean isPvpEncounter;
    /**
     * Seconds left in the current PvP turn; a stage action counts it down once per second, and the
     * timer text is hidden once it reaches 0.
     */
    private int turnSecondsRemaining = 0;

    private Actor uiTexts;
    private AlertDialog activeConfirm;
    private Actor activeArrow;
    private SkillPanel abilityPanel;

    /**
     * Stores shared services only; no actors exist until initBattleUI is called.
     */
    public BattleUIManager(Stage stage, Preferences preferences, FontGenerator fontGenerator, AssetManager assetManager){
        this.stage = stage;
        this.assetManager = assetManager;
        this.preferences = preferences;
        this.positionedInfoTexts = new ArrayList<PositionedInfoText>();
        this.fontGenerator = fontGenerator;
    }

    //Getters
    public Stage getStage(){
        return this.stage;
    }

    /**
     * Creates every battle UI actor, sizes it from the screen constants and texture aspect ratios,
     * adds it to the stage and returns the group. The textures must already be loaded in the
     * AssetManager, since get() is used without waiting. The returned actors are also kept in the
     * actors field.
     */
    public BattleUIActors initBattleUI(PlayerInfo playerInfo){
        this.playerInfo = playerInfo;

        // Textures are captured as finals so the anonymous draw methods below can use them without
        // looking them up each frame.
        final Texture topWrapperTexture = assetManager.get("ui/top_buttons_wrapper.png");
        final Texture bottomPanelTexture = assetManager.get("ui/battle_panel.png");
        final Texture levelBoxTexture = assetManager.get("ui/level_box_battle.png");
        // The panel spans the full screen width and keeps the texture's aspect: a 1920x300 texture
        // gives a ratio of 6.4, so with a 1280 screen width the panel height is 200.
        final float bottomPanelRatio = (float) bottomPanelTexture.getWidth() / bottomPanelTexture.getHeight();
        final float panelHeight = ScreenObjectSizes.SCREEN_WIDTH / bottomPanelRatio;

        final float panelStatsBlockWidth = ScreenObjectSizes.SCREEN_WIDTH * 0.110f;
        final float panelNameBlockWidth = ScreenObjectSizes.SCREEN_WIDTH * 0.097f;
        final float panelLevelBlockSize = ScreenObjectSizes.SCREEN_WIDTH * 0.039f;

        final float playerCharDescriptionLeft = ScreenObjectSizes.SCREEN_WIDTH * 0.260f;
        final float playerCharDescriptionBot = panelHeight * 0.75f;
        final float playerCharNameLeft = ScreenObjectSizes.SCREEN_WIDTH * 0.135f;
        final float playerCharNameBot = panelHeight * 0.21f;
        final float playerLevelLeft = ScreenObjectSizes.SCREEN_WIDTH * 0.206f;
        final float playerLevelBot = panelHeight * 0.27f;
        final float playerLevelTextBot = panelLevelBlockSize * 0.65f;

        // Enemy-side positions mirror the player side about the screen: x' = SCREEN_WIDTH - (left
        // + width), so each block's right edge sits as far from the right border as the player
        // block's left edge sits from the left.
        final float playerLevelLeftEnemy = ScreenObjectSizes.SCREEN_WIDTH - (playerLevelLeft + panelLevelBlockSize);
        final float avatarSize = panelHeight * 0.46f;
        final float avatarLeft = ScreenObjectSizes.SCREEN_WIDTH * 0.143f;
        final float avatarLeftEnemy = ScreenObjectSizes.SCREEN_WIDTH - avatarLeft - avatarSize;
        final float avatarBot = panelHeight * 0.325f;

        // The top wrapper is 20% of screen width, centered horizontally and flush with the top
        // edge; its height follows the texture aspect.
        final float tWrapRatio = (float) topWrapperTexture.getWidth() / topWrapperTexture.getHeight();
        final float tWrapWidth = ScreenObjectSizes.SCREEN_WIDTH * 0.200f;
        final float tWrapHeight = tWrapWidth / tWrapRatio;
        final float tWrapX = ScreenObjectSizes.SCREEN_WIDTH * 0.5f - tWrapWidth * 0.5f;
        final float tWrapY = ScreenObjectSizes.SCREEN_HEIGHT - tWrapHeight;
        // Draws the panel, the top wrapper behind the buttons, both character blocks and the PvP
        // turn timer from live fields. A block is skipped while its stats object is still null,
        // that is, before setCharacterDescription has run for that side.
        Actor bottomPanel = new Actor(){
            @Override
            public void draw(Batch batch, float parentAlpha) {
                if(this.isVisible()){

                    batch.draw(bottomPanelTexture, 0, 0, ScreenObjectSizes.SCREEN_WIDTH, panelHeight);

                    // The wrapper is tied to the retreat button's visibility, so hiding the
                    // buttons through setVisibility also hides their backing.
                    if(actors.retreatButton != null && actors.retreatButton.isVisible()) {
                        batch.draw(topWrapperTexture, tWrapX, tWrapY, tWrapWidth, tWrapHeight);
                    }

                    if(activePlayerCharacterStats != null){
                        // FontHelper decides from the name whether the reduced-size name font is
                        // used, so long names fit the fixed-width name block.
                        BitmapFont fontName = FontHelper.useReducedSize(activePlayerCharacterStats.characterName) ? fontGenerator.getFonts().fontCharacterNameReduced : fontGenerator.getFonts().fontCharacterName;
                        fontName.draw(batch, activePlayerCharacterStats.characterName, playerCharNameLeft, playerCharNameBot,
                                panelNameBlockWidth,
                                Align.center, true);
                        batch.draw(activePlayerCharacterStats.characterAvatar, avatarLeft, avatarBot, avatarSize, avatarSize);
                        batch.draw(levelBoxTexture, playerLevelLeft,playerLevelBot,panelLevelBlockSize,panelLevelBlockSize);
                        fontGenerator.getFonts().fontCharacterName.draw(batch,
                                activePlayerCharacterStats.characterLevel, //text
                                playerLevelLeft, playerLevelBot + playerLevelTextBot,
                                panelLevelBlockSize,
                                Align.center, true);
                        FontHelper.drawTextGrid(fontGenerator.getFonts().fontCharacterStats, batch, activePlayerCharacterStats.stats, playerCharDescriptionLeft, playerCharDescriptionBot, panelStatsBlockWidth);
                    }
                    // The enemy name is recolored here, while the enemy level string is already
                    // colored when it is stored in setCharacterDescription.
                    if(activeEnemyCharacterStats != null){
                        BitmapFont fontName = FontHelper.useReducedSize(activeEnemyCharacterStats.characterName) ? fontGenerator.getFonts().fontCharacterNameReduced : fontGenerator.getFonts().fontCharacterName;
                        fontName.draw(batch, FontHelper.getColoredString(activeEnemyCharacterStats.characterName, "#f66c6c"),
                                ScreenObjectSizes.SCREEN_WIDTH - (playerCharNameLeft + panelNameBlockWidth),
                                playerCharNameBot,
                                panelNameBlockWidth, Align.center, true);
                        batch.draw(activeEnemyCharacterStats.characterAvatar, avatarLeftEnemy, avatarBot, avatarSize, avatarSize);
                        batch.draw(levelBoxTexture, playerLevelLeftEnemy,playerLevelBot,panelLevelBlockSize,panelLevelBlockSize);
                        fontGenerator.getFonts().fontCharacterName.draw(batch,
                                activeEnemyCharacterStats.characterLevel, //text
                                playerLevelLeftEnemy, playerLevelBot + playerLevelTextBot,
                                panelLevelBlockSize,
                                Align.center, true);
                        FontHelper.drawTextGrid(fontGenerator.getFonts().fontCharacterStats, batch, activeEnemyCharacterStats.stats, ScreenObjectSizes.SCREEN_WIDTH - (playerCharDescriptionLeft + panelStatsBlockWidth), playerCharDescriptionBot, panelStatsBlockWidth);
                    }
                    // The timer is drawn only in PvP and only while counting; 0 is treated as no
                    // active turn. It is centered in the middle 20% of the screen, just above the
                    // panel.
                    if(isPvpEncounter && turnSecondsRemaining != 0){
                        fontGenerator.getFonts().fontHudText.draw(batch,
                                turnSecondsRemaining + "",
                                0.40f * ScreenObjectSizes.SCREEN_WIDTH,
                                1.1f * panelHeight,
                                0.20f * ScreenObjectSizes.SCREEN_WIDTH,
                                Align.center, false);
                    }
                }
            }
        };

        final Texture attackIconTexture = assetManager.get("ui/icon_attack.png");
        final Texture attackIconActiveTexture = assetManager.get("ui/icon_attack_active.png");
        final Texture guardIconTexture = assetManager.get("ui/icon_guard.png");
        final Texture guardIconActiveTexture = assetManager.get("ui/icon_guard_active.png");

        // Both icons use the attack texture's aspect ratio and 55% of the panel height.
        final float iconRatio = ((float) attackIconTexture.getWidth() / attackIconTexture.getHeight());
        final float iconHeight = panelHeight * 0.55f;
        final float iconWidth = iconHeight * iconRatio;

        // The attack icon's right edge lands exactly on screen center (center minus one icon
        // width), and the guard icon starts at center, so the pair touches in the middle.
        battleIconsLeft = ScreenObjectSizes.SCREEN_WIDTH * 0.5f - iconHeight * iconRatio;
        battleIconsLeftPadded = ScreenObjectSizes.SCREEN_WIDTH * 0.5f;
        float iconBot = panelHeight * 0.18f;

        // While the enemy acts, the icon is dimmed to 0.7 alpha. The batch color alpha is reset to
        // 1 afterwards so later actors are not drawn faded.
        Actor attackIcon = new Actor() {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                if(this.isVisible()) {
                    Color color = batch.getColor();
                    // The color object is read from the batch and then overwritten; only r, g, b
                    // are reused, and alpha is forced back to 1 rather than restored.
                    batch.setColor(color.r, color.g, color.b, enemyActive ? 0.7f : 1f);
                    batch.draw(playerAttacking ? attackIconActiveTexture : attackIconTexture, getX(),getY(),getWidth(),getHeight());
                    batch.setColor(color.r, color.g, color.b, 1f);
                }
            }
        };
        attackIcon.setBounds(battleIconsLeft, iconBot, iconWidth, iconHeight);


        Actor guardIcon = new Actor() {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                if(this.isVisible()) {
                    Color color = batch.getColor();
                    batch.setColor(color.r, color.g, color.b, enemyActive ? 0.7f : 1f);
                    batch.draw(guardIconActive ? guardIconActiveTexture : guardIconTexture, getX(),getY(),getWidth(),getHeight());
                    batch.setColor(color.r, color.g, color.b, 1f);
                }
            }
        };
        guardIcon.setBounds(battleIconsLeftPadded, iconBot, iconWidth, iconHeight);

        final Texture arrowActiveTexture = assetManager.get("ui/arrow_active.png");
        final Texture arrowEnemyActiveTexture = assetManager.get("ui/arrow_active_enemy.png");
        final float arrowRatio = ((float) arrowActiveTexture.getWidth() / arrowActiveTexture.getHeight());
        // The arrow's height is the texture height scaled by the character scale factor, so it
        // matches character art rather than screen size.
        final float arrowHeight = ScreenObjectSizes.CHARACTER_SCALE_FACTOR * arrowActiveTexture.getHeight();
        float arrowWidth = arrowHeight * arrowRatio;
        activeArrow = new Actor() {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                if(this.isVisible()){
                    batch.draw(enemyActive ? arrowEnemyActiveTexture : arrowActiveTexture, getX(), getY(), getWidth(), getHeight());
                }
            }
        };
        activeArrow.setSize(arrowWidth, arrowHeight);
        activeArrow.setVisible(false);
        float arrowTweenAmount = arrowHeight * 0.3f;
        float arrowTweenDuration = 0.8f;
        // The arrow bobs forever: up by 30% of its height over 0.8 s, then back down. Because
        // moveBy is relative, showActiveArrow's setPosition sets the base, and the bob continues
        // from wherever the cycle is.
        activeArrow.addAction(Actions.repeat(-1, Actions.sequence(Actions.moveBy(0, arrowTweenAmount, arrowTweenDuration), Actions.moveBy(0, -arrowTweenAmount, arrowTweenDuration))));

        final Texture abilityPanelTexture = assetManager.get("ui/ability_panel.png");
        final float abilityPanelRatio = ((float) abilityPanelTexture.getWidth() / abilityPanelTexture.getHeight());
        final float abilityPanelWidth = ScreenObjectSizes.SCREEN_WIDTH * 0.80f;
        final float abilityPanelHeight = abilityPanelWidth / abilityPanelRatio;
        // The skill panel is 80% of screen width, centered and flush with the top edge.
        abilityPanelLeft = ScreenObjectSizes.SCREEN_WIDTH * 0.5f - abilityPanelWidth * 0.5f;
        float abilityPanelBot = ScreenObjectSizes.SCREEN_HEIGHT - abilityPanelHeight;

        // The skill blocks are taken from the panel and added to the stage separately below, so
        // they draw as their own actors.
        abilityPanel = new SkillPanel(fontGenerator, assetManager);
        abilityPanel.setBounds(abilityPanelLeft, abilityPanelBot, abilityPanelWidth, abilityPanelHeight);

        // Draws the damage popup and every queued info text. The alignment stored by
        // showDamageText is used with a target width of 1, so right alignment puts the text's
        // right edge at damageTextX.
        uiTexts = new Actor() {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                if(this.isVisible()){
                    if(damageText != null) {
                        fontGenerator.getFonts().fontDamage.draw(batch, damageText, damageTextX, damageTextY, 1f, damageTextAlign, false);
                    }

                    // Each info text uses its own coordinates, and all remaining entries are drawn
                    // at once.
                    for(PositionedInfoText infoText : positionedInfoTexts){
                        fontGenerator.getFonts().fontInfo.draw(batch, infoText.text, infoText.x, infoText.y);
                    }
                }
            }
        };

        final Texture blackBackground = assetManager.get("backgrounds/black.png");
        final float statsBlockWidth = ScreenObjectSizes.SCREEN_WIDTH * 0.3f;
        final float statsBlockBot = ScreenObjectSizes.SCREEN_HEIGHT * 0.5f;
        final float statsBlockLeft = ScreenObjectSizes.SCREEN_WIDTH * 0.5f - statsBlockWidth * 0.5f;
        final float continueTextBot = ScreenObjectSizes.SCREEN_HEIGHT * 0.1f;
        final float continueTextWidth = ScreenObjectSizes.SCREEN_WIDTH * 0.3f;
        final float continueTextLeft = ScreenObjectSizes.SCREEN_WIDTH * 0.5f - continueTextWidth * 0.5f;

        // The end-screen banner is a skeleton animation scaled so its height is 40% of the screen
        // height.
        SkeletonData endScreenSkeletonData = assetManager.get("ui/end_screen/end_screen.json");
        final Skeleton endScreenSkeleton = new Skeleton(endScreenSkeletonData);
        final AnimationStateData endScreenStateData = new AnimationStateData(endScreenSkeletonData);
        endScreenState = new AnimationState(endScreenStateData);
        final SkeletonMeshRenderer renderer = new SkeletonMeshRenderer();
        // Example: with a skeleton height of 500 and a screen height of 720, the scale is 288/500
        // = 0.576.
        final float endBattleBannerScale = (ScreenObjectSizes.SCREEN_HEIGHT * 0.4f) / endScreenSkeletonData.getHeight();

        // Vertically, the banner's top edge ends up half a scaled height below the screen top (the
        // offset is 1.5 × scaled height). Horizontally, it starts 0.67 × scaled width left of
        // center.
        final float endScreenBannerY = ScreenObjectSizes.SCREEN_HEIGHT - endScreenSkeletonData.getHeight() * endBattleBannerScale * 1.5f;
        endScreenSkeleton.setPosition(ScreenObjectSizes.SCREEN_WIDTH * 0.5f - endScreenSkeletonData.getWidth() * endBattleBannerScale * 0.67f, endScreenBannerY);

        final float endScreenFailedToActMessageY = ScreenObjectSizes.SCREEN_HEIGHT * 0.17f;

        // Full-screen end overlay: a 70% black backdrop, the optional retreat message, the stats
        // grid, the tap prompt and the animated banner. The banner animation only advances while
        // this actor is visible and drawing.
        Actor endBattleGraphic = new Actor() {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                if(this.isVisible()){
                    Color color = batch.getColor();
                    batch.setColor(color.r,color.g,color.b,0.7f);
                    batch.draw(blackBackground, getX(),getY(),getWidth(),getHeight());
                    batch.setColor(color.r,color.g,color.b,1f);

                    // The wording depends on isVictory: a win with the failed-to-act flag set
                    // reads as the opponent retreating, and a loss reads as the player retreating.
                    if(playerFailedToAct && battleEndStats != null){
                        fontGenerator.getFonts().fontEndBattle.draw(batch, FontHelper.getColoredString( battleEndStats.isVictory ? "Enemy player retreated." : "You retreated.","#f66c6c"), 0.3f * ScreenObjectSizes.SCREEN_WIDTH, endScreenFailedToActMessageY, 0.4f * ScreenObjectSizes.SCREEN_WIDTH, Align.center, false);
                    }

                    if(battleEndStats != null) {
                        FontHelper.drawTextGrid(fontGenerator.getFonts().fontEndBattle, batch, battleEndStats.characterStats, statsBlockLeft, statsBlockBot, statsBlockWidth);
                    }

                    fontGenerator.getFonts().fontEndBattle.draw(batch, FontHelper.getColoredString("(TAP TO CONTINUE)","#a5a5a5"), continueTextLeft, continueTextBot, continueTextWidth, Align.center, false);

                    // The skeleton renderer can change the batch blend function, so the current
                    // one is saved and put back after drawing to keep later actors blending as
                    // before.
                    int blendDst = batch.getBlendDstFunc();
                    int blendSrc = batch.getBlendSrcFunc();
                    endScreenState.update(Gdx.graphics.getDeltaTime());
                    endScreenState.apply(endScreenSkeleton);
                    endScreenSkeleton.getRootBone().setScale(endBattleBannerScale);
                    endScreenSkeleton.updateWorldTransform();
                    // The cast requires the stage to be drawing with a PolygonSpriteBatch; any
                    // other Batch type throws ClassCastException here.
                    renderer.draw((PolygonSpriteBatch) batch, endScreenSkeleton);
                    batch.setBlendFunction(blendSrc,blendDst);
                }
            }
        };
        endBattleGraphic.setVisible(false);
        endBattleGraphic.setBounds(0f,0f,ScreenObjectSizes.SCREEN_WIDTH,ScreenObjectSizes.SCREEN_HEIGHT);

        final Texture retreatBtnTexture = assetManager.get("ui/icon_retreat.png");
        final Texture retreatButtonActiveTexture = assetManager.get("ui/icon_retreat_active.png");
        final float retreatButtonRatio = ((float) retreatBtnTexture.getWidth() / retreatBtnTexture.getHeight());
        final float retreatButtonHeight = tWrapHeight * 0.80f;
        final float retreatButtonWidth = retreatButtonHeight * retreatButtonRatio;
        // Unlike the other actors, this draw ignores isVisible(), relying on the stage to skip
        // hidden actors.
        final Actor retreatBtn = new Actor(){
            @Override
            public void draw(Batch batch, float parentAlpha) {
                batch.draw(retreatBtnActive ? retreatButtonActiveTexture : retreatBtnTexture, getX(), getY(), getWidth(), getHeight());
            }
        };

        // Press shows the active texture; release opens a retreat confirmation, and confirming it
        // calls onRetreat.
        retreatBtn.addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                retreatBtnActive = true;
                // Returning true claims the touch so scene2d delivers the matching touchUp to this
                // listener.
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                retreatBtnActive = false;

                // Any confirm already open is removed first, so repeated taps leave only one
                // dialog on the stage.
                if(activeConfirm != null){
                    activeConfirm.remove();
                }
                activeConfirm = new AlertDialog(fontGenerator, assetManager, preferences, "Are you sure you want to retreat?");
                activeConfirm.setConfirm(true);
                // The retreat is only reported after the dialog is confirmed; cancelling just
                // leaves the battle running.
                activeConfirm.setConfirmListener(new EventCompleteListener() {
                    @Override
                    public void eventComplete() {
                        battleTopButtonsListener.onRetreat();
                    }
                });
                stage.addActor(activeConfirm);
            }
        });
        // The retreat button sits just right of center and the inventory button just left, both
        // 85% of the wrapper height below the top, inside the wrapper.
        retreatBtn.setBounds(ScreenObjectSizes.SCREEN_WIDTH * 0.5f + 0.1f * retreatButtonWidth, ScreenObjectSizes.SCREEN_HEIGHT - 0.85f * tWrapHeight, retreatButtonWidth, retreatButtonHeight);

        final Texture inventoryBtnTexture = assetManager.get("ui/icon_inventory.png");
        final Texture inventoryButtonActiveTexture = assetManager.get("ui/icon_inventory_active.png");
        final float inventoryButtonRatio = ((float) inventoryBtnTexture.getWidth() / inventoryBtnTexture.getHeight());
        final float inventoryButtonHeight = tWrapHeight * 0.80f;
        final float inventoryButtonWidth = inventoryButtonHeight * inventoryButtonRatio;
        // Drawn at half alpha when it is not the player's turn, then alpha is reset to 1 for later
        // actors.
        final Actor inventoryBtn = new Actor(){
            @Override
            public void draw(Batch batch, float parentAlpha) {
                Color originalColor = batch.getColor();
                // getColor is read before setColor; only r, g, b are reused, and alpha is forced
                // back to 1 afterwards.
                if(!playerTurn) batch.setColor(originalColor.r, originalColor.g, originalColor.b, 0.5f);
                batch.draw(inventoryBtnActive ? inventoryButtonActiveTexture : inventoryBtnTexture, getX(), getY(), getWidth(), getHeight());
                batch.setColor(originalColor.r, originalColor.g, originalColor.b, 1f);
            }
        };
        // Touch down toggles the highlighted state and plays the tap sound; touch up asks the
        // listener to open the inventory. Both steps are skipped outside the player's turn.
        inventoryBtn.addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // This is a toggle rather than a press state, so the highlight stays until another
                // tap or setInventoryBtnActive clears it.
                if(playerTurn) {
                    inventoryBtnActive = !inventoryBtnActive;
                    SoundsHelper.playSound(preferences, assetManager, "music/sounds/tap.wav", false);
                }
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if(battleTopButtonsListener != null && playerTurn) {
                    battleTopButtonsListener.onInventory();
                }
            }
        });
        // Mirror of the retreat button: the right edge sits 0.1 button widths left of center.
        inventoryBtn.setBounds(ScreenObjectSizes.SCREEN_WIDTH * 0.5f - 1.1f * inventoryButtonWidth, ScreenObjectSizes.SCREEN_HEIGHT - 0.85f * tWrapHeight, inventoryButtonWidth, inventoryButtonHeight);

        // Collected into one holder so other code can reach each actor through getUIActors.
        actors = new BattleUIActors();
        actors.bottomPanel = bottomPanel;
        actors.attackIcon = attackIcon;
        actors.guardIcon = guardIcon;
        actors.activeArrow = activeArrow;
        actors.abilityPanel = abilityPanel;
        actors.uiTexts = uiTexts;
        actors.endBattleGraphic = endBattleGraphic;
        actors.encounterBanner = new EncounterNotification(assetManager, fontGenerator);
        actors.retreatButton = retreatBtn;
        actors.inventoryButton = inventoryBtn;

        // The add order sets draw order, later on top: the end graphic and encounter banner are
        // added last so they cover the battle HUD. The skill blocks are added after them and still
        // draw above them until bringToFront reorders things.
        stage.addActor(actors.bottomPanel);
        stage.addActor(actors.attackIcon);
        stage.addActor(actors.guardIcon);
        stage.addActor(actors.activeArrow);
        stage.addActor(actors.retreatButton);
        stage.addActor(actors.inventoryButton);
        stage.addActor(actors.abilityPanel);
        stage.addActor(actors.uiTexts);
        stage.addActor(actors.endBattleGraphic);
        stage.addActor(actors.encounterBanner);

        // The skill blocks are separate stage actors, so they must be added here and moved in
        // bringToFront along with the panel.
        for(SkillBlock block : actors.abilityPanel.getSkillBlocks()){
            stage.addActor(block);
        }

        // A stage-wide action ticks the PvP turn timer down by one each second and stops at 0. It
        // keeps repeating for the stage's lifetime, and setTurnStarted just resets the counter.
        stage.addAction(Actions.repeat(-1, Actions.delay(1f, new Action(){
            @Override
            public boolean act(float v) {
                if(turnSecondsRemaining > 0) {
                    turnSecondsRemaining--;
                }
                return true;
            }
        })));

        return actors;
    }

    /**
     * Lets the caller clear the toggle highlight, for example when the inventory closes.
     */
    public void setInventoryBtnActive(boolean active) { this.inventoryBtnActive = active; }

    public void setBattleTopButtonsListener(BattleTopButtonsListener battleTopButtonsListener) {
        this.battleTopButtonsListener = battleTopButtonsListener;
    }

    public BattleUIActors getUIActors(){
        return this.actors;
    }

    /**
     * Queues the textures and animation this screen reads by path, plus the skill assets for each
     * listed character class. The AssetManager must finish loading before initBattleUI calls
     * get().
     */
    public void queueAssetsToLoad() {
        AssetsHelper.queueUI("battle_panel.png", assetManager);
        AssetsHelper.queueUI("icon_attack.png", assetManager);
        AssetsHelper.queueUI("icon_attack_active.png", assetManager);
        AssetsHelper.queueUI("icon_guard.png", assetManager);
        AssetsHelper.queueUI("icon_guard_active.png", assetManager);
        AssetsHelper.queueUI("ability_panel.png", assetManager);
        AssetsHelper.queueUI("ability_wrapper.png", assetManager);
        AssetsHelper.queueUI("arrow_active.png", assetManager);
        AssetsHelper.queueUI("arrow_active_enemy.png", assetManager);
        AssetsHelper.queueUI("level_box_battle.png", assetManager);
        AssetsHelper.queueUIAnimated("end_screen", assetManager);
        AssetsHelper.queueUI("top_buttons_wrapper.png", assetManager);
        AssetsHelper.queueUI("icon_retreat.png", assetManager);
        AssetsHelper.queueUI("icon_retreat_active.png", assetManager);

        // Skill assets are queued for all six classes, because any of them can appear on either
        // side.
        AssetsHelper.queueCharacterSkills("knight", assetManager);
        AssetsHelper.queueCharacterSkills("mage", assetManager);
        AssetsHelper.queueCharacterSkills("archer", assetManager);
        AssetsHelper.queueCharacterSkills("warrior", assetManager);
        AssetsHelper.queueCharacterSkills("wizard", assetManager);
        AssetsHelper.queueCharacterSkills("assassin", assetManager);
    }

    public void hideActiveArrow(){
        activeArrow.setVisible(false);
    }

    /**
     * Marks whose turn it is, places the arrow over the character and refreshes that side's stats
     * block. enemyActive set here also dims the action icons and switches the arrow texture.
     */
    public void showActiveArrow(Character character, boolean isEnemy, float gameWorldX){
        enemyActive = isEnemy;
        activeArrow.setVisible(true);

        // The character x is in world space, so gameWorldX (the camera offset) is subtracted to
        // get screen space. Example: x 500, width 200, modifier 0.5, arrow width 40, gameWorldX
        // 100 gives 500 + 100 - 20 - 100 = 480.
        float targetPositionLeft = character.getX() + (character.getWidth() * CharacterAssets.getCharacterMidPositionModifier(character.getName())) - (activeArrow.getWidth() * 0.5f) - gameWorldX;
        float targetPositionBottom = ScreenObjectSizes.ACTIVE_ARROW_BOTTOM_POSITION;
        activeArrow.setPosition(targetPositionLeft, targetPositionBottom);

        setCharacterDescription(character);
    }

    public boolean isEnemyActive() {
        return this.enemyActive;
    }

    /**
     * Rebuilds the stats block for the character's side from base data plus bonuses from effects,
     * equipped items and defending. Only the bottom panel reads the result, on its next draw.
     */
    public void setCharacterDescription(Character character) {
        int attackBonus = 0;
        int defenseBonus = 0;
        int hpBonus = 0;
        int energyBonus = 0;
        int critBonus = 0;

        //apply effects
        for(CharacterEffectState effect : character.getEffectStates()){
            attackBonus += effect.attackDamage;
            defenseBonus += effect.defense;
        }

        //apply equipment
        ArrayList<ItemData> characterItems = new ArrayList<>();
        // Equipment is matched by the EquippedBy id against the character's data id, and
        // unequipped items (null) are skipped. The equipment list always comes from the local
        // playerInfo, for enemies as well.
        for(ItemData item : playerInfo.Items){
            if(item.EquippedBy != null && (item.EquippedBy.equals(character.getCharacterData().Id))){
                characterItems.add(item);
            }
        }

        for(ItemData item : characterItems){
            hpBonus += item.BonusHP;
            energyBonus += item.BonusEnergy;
            attackBonus += item.BonusAttack;
            defenseBonus += item.BonusDefense;
            critBonus += item.BonusCrit;
        }

        // Defending adds 20% of base defense, truncated, with a floor of 1: Defense 12 gives
        // (int)2.4 = 2, and Defense 3 gives 0, which becomes 1.
        if(character.isDefending()){
            int defendBonusAmount = (int)(character.getCharacterData().Defense * 0.2);
            // Keeps guarding meaningful for low-defense characters whose 20% would truncate to 0.
            if(defendBonusAmount <= 0) defendBonusAmount = 1;
            defenseBonus += defendBonusAmount;
        }

        // The player side shows base values plainly when the bonus is zero. With a bonus it shows
        // the total, colored green if positive and red if negative: attack 10 with +3 shows a
        // green 13.
        if(!character.isEnemy()) {
            if (activePlayerCharacterStats == null) {
                activePlayerCharacterStats = new CharacterStatsUI();
                activePlayerCharacterStats.stats = new ArrayList<>();
                activePlayerCharacterStats.characterName = "";
            }
            activePlayerCharacterStats.characterName = character.getCharacterData().Name;
            activePlayerCharacterStats.characterLevel = "" + character.getCharacterData().Level;
            activePlayerCharacterStats.characterAvatar = assetManager.get("ui/avatars/" + character.getCharacterData().Character + ".png", Texture.class);
            activePlayerCharacterStats.stats.clear();
            // HP and energy show current/max, and only the max part includes the bonus; the
            // current value is shown as stored.
            activePlayerCharacterStats.stats.add(new TextGridRow("HP", character.getCharacterData().CurrentHealth + "/" + (hpBonus != 0 ? FontHelper.getColoredString("" + (character.getCharacterData().MaxHealth + hpBonus), hpBonus > 0 ? "#9df66c" : "#f66c6c") : character.getCharacterData().MaxHealth)));
            activePlayerCharacterStats.stats.add(new TextGridRow(character.getCharacterData().IsManaUser ? "MP" : "SP", character.getCharacterData().CurrentEnergy + "/" + (energyBonus != 0 ? FontHelper.getColoredString("" + (character.getCharacterData().MaxEnergy + energyBonus), energyBonus > 0 ? "#9df66c" : "#f66c6c") : character.getCharacterData().MaxEnergy)));
            activePlayerCharacterStats.stats.add(new TextGridRow("ATT", attackBonus != 0 ? FontHelper.getColoredString("" + (character.getCharacterData().AttackDamage + attackBonus), attackBonus > 0 ? "#9df66c" : "#f66c6c") : character.getCharacterData().AttackDamage + ""));
            activePlayerCharacterStats.stats.add(new TextGridRow("DEF", defenseBonus != 0 ? FontHelper.getColoredString("" + (character.getCharacterData().Defense + defenseBonus), defenseBonus > 0 ? "#9df66c" : "#f66c6c") : character.getCharacterData().Defense + ""));
            activePlayerCharacterStats.stats.add(new TextGridRow("CRT", critBonus != 0 ? FontHelper.getColoredString(character.getCharacterData().CriticalChance + critBonus + "%", critBonus > 0 ? "#9df66c" : "#f66c6c") : character.getCharacterData().CriticalChance + "%"));
        } else {
            if (activeEnemyCharacterStats == null) {
                activeEnemyCharacterStats = new CharacterStatsUI();
                activeEnemyCharacterStats.stats = new ArrayList<>();
                activeEnemyCharacterStats.characterName = "";
            }
            activeEnemyCharacterStats.characterName = character.getCharacterData().Name;
            activeEnemyCharacterStats.characterLevel = FontHelper.getColoredString("" + character.getCharacterData().Level, "#f66c6c");
            activeEnemyCharacterStats.characterAvatar = assetManager.get("ui/avatars/" + character.getCharacterData().Character + ".png", Texture.class);
            activeEnemyCharacterStats.stats.clear();
            // The third argument gives the whole row one color, in contrast to the per-value
            // markup used on the player side.
            activeEnemyCharacterStats.stats.add(new TextGridRow("HP", character.getCharacterData().CurrentHealth + "/" + (character.getCharacterData().MaxHealth + hpBonus), "#f66c6c"));
            activeEnemyCharacterStats.stats.add(new TextGridRow(character.getCharacterData().IsManaUser ? "MP" : "SP", character.getCharacterData().CurrentEnergy + "/" + (character.getCharacterData().MaxEnergy + energyBonus), "#f66c6c"));
            activeEnemyCharacterStats.stats.add(new TextGridRow("ATT", "" + (character.getCharacterData().AttackDamage + attackBonus), "#f66c6c"));
            activeEnemyCharacterStats.stats.add(new TextGridRow("DEF", "" + (character.getCharacterData().Defense + defenseBonus), "#f66c6c"));
            activeEnemyCharacterStats.stats.add(new TextGridRow("CRT", character.getCharacterData().CriticalChance + critBonus + "%", "#f66c6c"));
        }
    }

    /**
     * Fills the skill blocks in order from the character's skills, clears selection, and greys out
     * skills whose energy cost exceeds current energy. The skill list must not be longer than the
     * panel's block list, or get(index) throws.
     */
    public void setSkillsForCharacter(CharacterData data){
        int index = 0;
        for(CharacterSkill skill : data.Skills){
            abilityPanel.getSkillBlocks().get(index).setData(data.Character, skill);
            abilityPanel.getSkillBlocks().get(index).setSelected(false);
            // A cost equal to current energy still counts as affordable.
            abilityPanel.getSkillBlocks().get(index).setActive(skill.SkillEnergyCost <= data.CurrentEnergy);
            index++;
        }

        // The first block is always selected, even when its skill is unaffordable or when the
        // character has fewer skills than there are blocks.
        abilityPanel.setSelectedSkill(abilityPanel.getSkillBlocks().get(0));
    }

    public boolean isPlayerAttacking() { return playerAttacking; }

    /**
     * The ability panel is shown exactly while attacking, and the attack icon switches to its
     * active texture on the next draw.
     */
    public void setPlayerAttacking(boolean playerAttacking) {
        this.playerAttacking = playerAttacking;
        abilityPanel.setVisible(playerAttacking);
    }

    public void setGuardIconActive(boolean on) {
        this.guardIconActive = on;
    }

    /**
     * Builds the damage popup with color markup tags, each closed by [], adding one line per
     * status flag. It is placed at 90% of the width, right-aligned, for an enemy defender, or at
     * 10%, left-aligned, for the player. It is cleared after one second.
     */
    public void showDamageText(DamageToEnemy dmg, Character defender, float gameWorldX) {
        this.damageText = "[#f66c6c]";
        this.damageText +="-" + dmg.DamageAmount + "[]";
        if(dmg.IsCritical) this.damageText += "\n[#f66c6c]CRITICAL[]";
        if(dmg.IsStun) this.damageText += "\n[#f9e60c]STUNNED[]";
        if(dmg.IsPoison) this.damageText += "\n[#f75cf5]POISONED[]";

        // Example: with a 1280 screen width, the text anchors at x 1152 for an enemy or x 128 for
        // an ally, at mid-height of a zoomed character.
        this.damageTextX = defender.isEnemy() ? ScreenObjectSizes.SCREEN_WIDTH * 0.9f : ScreenObjectSizes.SCREEN_WIDTH * 0.1f;
        this.damageTextY = ScreenObjectSizes.CHARACTER_POSITION_FROM_BOTTOM + (ScreenObjectSizes.CHARACTER_HEIGHT_CAP_ZOOMED * 0.5f);
        this.damageTextAlign = defender.isEnemy() ? Align.right : Align.left;

        // The delay action runs on uiTexts, so the clear happens as the stage acts; if the stage
        // stops acting, the popup stays up.
        uiTexts.addAction(Actions.delay(1f, new Action() {
            @Override
            public boolean act(float v) {
                damageText = null;
                return true;
            }
        }));
    }

    /**
     * Shows or hides the HUD actors together; the arrow, end graphic and encounter banner are left
     * as they are.
     */
    public void setVisibility(boolean visible){
        this.actors.bottomPanel.setVisible(visible);
        this.actors.attackIcon.setVisible(visible);
        this.actors.guardIcon.setVisible(visible);
        this.actors.retreatButton.setVisible(visible);
        this.actors.inventoryButton.setVisible(visible);
        // The ability panel is only shown again if the player is attacking, so showing the HUD
        // does not open the skill panel outside an attack.
        if(playerAttacking) {
            this.actors.abilityPanel.setVisible(visible);
        }
        this.actors.uiTexts.setVisible(visible);
    }

    /**
     * Raises the HUD above anything added to the stage since init. Each toFront puts the actor on
     * top, so the last call ends topmost: the skill blocks above their panel, and the end graphic
     * above everything.
     */
    public void bringToFront() {
        this.actors.bottomPanel.toFront();
        this.actors.attackIcon.toFront();
        this.actors.guardIcon.toFront();
        this.actors.activeArrow.toFront();
        this.actors.retreatButton.toFront();
        this.actors.inventoryButton.toFront();
        this.actors.abilityPanel.toFront();
        this.actors.uiTexts.toFront();
        // The blocks are raised after abilityPanel so they stay drawn above its background.
        for(SkillBlock block : this.actors.abilityPanel.getSkillBlocks()){
            block.toFront();
        }
        this.actors.endBattleGraphic.toFront();
    }

    /**
     * Fills the end-screen grid with an XP row per character and a gold total, picks the victory
     * or defeat banner animation, and shows the overlay. The overlay is never hidden again here.
     */
    public void displayBattleEndStats(boolean isVictory, ArrayList<BattleStats> characterStats) {
        if(battleEndStats == null){
            battleEndStats = new BattleEndStats();
        }

        battleEndStats.isVictory = isVictory;

        // The grid list is reused across calls and cleared, so showing a second result does not
        // duplicate rows.
        if(battleEndStats.characterStats == null) {
            battleEndStats.characterStats = new ArrayList<>();
        }

        battleEndStats.characterStats.clear();
        battleEndStats.characterStats.add(new TextGridRow("Experience gain",""));
        int i = 0;
        for(BattleStats stats : characterStats){
           // Values come from GameRewardsHelper for the given outcome. The third TextGridRow
           // argument is 1 only for the first character row and the gold row, and 0 for the
           // others.
           battleEndStats.characterStats.add(new TextGridRow(FontHelper.getColoredString(stats.characterName, "#a5a5a5") , FontHelper.getColoredString("+" + GameRewardsHelper.experienceGain(isVictory, stats) + " XP", "#9df66c"), i == 0 ? 1 : 0 ));
           i++;
        }
        // Gold is computed once for the whole list, unlike the per-character XP rows above.
        battleEndStats.characterStats.add(new TextGridRow("Looted gold", FontHelper.getColoredString("" + GameRewardsHelper.goldGain(isVictory, characterStats), "#f9e60c"), 1));

        // Track 0 loops the chosen animation while the overlay is drawn.
        endScreenState.setAnimation(0, isVictory ? "victory" : "defeat", true);
        this.actors.endBattleGraphic.setVisible(true);
    }

    /**
     * Each text lives for one second. Removal always takes index 0, the oldest entry, and because
     * every entry gets the same delay, texts leave in the order they were added.
     */
    public void showInfoText(PositionedInfoText infoText) {
        positionedInfoTexts.add(infoText);
        uiTexts.addAction(Actions.delay(1f, new Action() {
            @Override
            public boolean act(float v) {
                // Relies on the list not having been emptied elsewhere; each add is paired with
                // exactly one removal here.
                positionedInfoTexts.remove(0);
                return true;
            }
        }));
    }

    /**
     * Sets the name first so the banner shows it from its first frame.
     */
    public void showEncounterBanner(String playerName) {
        getUIActors().encounterBanner.setPlayerName(playerName);
        getUIActors().encounterBanner.show();
    }

    /**
     * Read only by the end overlay, so it should be set before displayBattleEndStats shows the
     * screen.
     */
    public void playerFailedToAct(boolean playerFailedToAct) {
        this.playerFailedToAct = playerFailedToAct;
    }

    public void setPvpEncounter(boolean pvpEncounter) {
        isPvpEncounter = pvpEncounter;
    }

    /**
     * Restarts the PvP countdown at 60 seconds; the one-second stage action decrements it and the
     * panel shows it while it is above 0.
     */
    public void setTurnStarted() {
        this.turnSecondsRemaining = 60;
    }

    /**
     * Controls both the inventory button's dimming and whether its taps do anything.
     */
    public void setPlayerTurn(boolean playerTurn) {
        this.playerTurn = playerTurn;
    }
}
