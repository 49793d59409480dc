/*
 * Builds and runs the in-world overlay on a scene2d Stage. It covers the bottom panel with the
 * diamond, gold and step counters, the inventory, journal and shop toggle icons, three party info
 * blocks, and the loot, character, chat and PvP controls. initWorldUI creates the actors, wires
 * their touch listeners and registers a server response listener that sends each message type to
 * the matching panel or dialog. The panel listeners send requests back out through
 * NetworkingHelper.prepareAndSend. All handlers share playerInfo, the uiActors bundle and the
 * per-icon active flags that keep each icon's highlight in step with its panel. Call
 * queueAssetsToLoad and let loading finish first, then initWorldUI, then setPlayerInfo, because
 * most other methods read uiActors and playerInfo directly.
 */
package com.ralnorel.game.UI;

import com.ralnorel.game.Actors.CharacterInfoBlock;
import com.ralnorel.game.Actors.CharacterPanel;
import com.ralnorel.game.Actors.Chest;
import com.ralnorel.game.Actors.InventoryPanel;
import com.ralnorel.game.Actors.Lootbag;
import com.ralnorel.game.Actors.UI.AlertDialog;
import com.ralnorel.game.Actors.UI.ChatIcon;
import com.ralnorel.game.Actors.UI.ChatPanel;
import com.ralnorel.game.Actors.UI.DiamondNotification;
import com.ralnorel.game.Actors.UI.JournalPanel;
import com.ralnorel.game.Actors.UI.QuestNotification;
import com.ralnorel.game.Actors.UI.ShopPanel;
import com.ralnorel.game.Constants.InventoryContexts;
import com.ralnorel.game.Constants.ItemSubTypes;
import com.ralnorel.game.Constants.ItemTypes;
import com.ralnorel.game.Constants.ScreenObjectSizes;
import com.ralnorel.game.Constants.UIAssets;
import com.ralnorel.game.Helpers.AssetsHelper;
import com.ralnorel.game.Helpers.FontHelper;
import com.ralnorel.game.Helpers.NetworkingHelper;
import com.ralnorel.game.Helpers.ServiceDummy;
import com.ralnorel.game.Helpers.SoundsHelper;
import com.ralnorel.game.IPlatform;
import com.ralnorel.game.Listeners.DiamondsPurchasedListener;
import com.ralnorel.game.Listeners.EventCompleteListener;
import com.ralnorel.game.Listeners.InventoryPanelListener;
import com.ralnorel.game.Listeners.ItemUsedListener;
import com.ralnorel.game.Listeners.JournalPanelListener;
import com.ralnorel.game.Listeners.OpenChatListener;
import com.ralnorel.game.Listeners.PvPModeListener;
import com.ralnorel.game.Listeners.SendMessageListener;
import com.ralnorel.game.Listeners.ServerResponseListener;
import com.ralnorel.game.Listeners.ShopPanelListener;
import com.ralnorel.game.Models.CharacterData;
import com.ralnorel.game.Models.ChatSession;
import com.ralnorel.game.Models.ItemData;
import com.ralnorel.game.Models.Networking.AcceptDuel;
import com.ralnorel.game.Models.Networking.ChatMessage;
import com.ralnorel.game.Models.Networking.DiamondPackage;
import com.ralnorel.game.Models.Networking.FriendInvite;
import com.ralnorel.game.Models.Networking.FriendListEntry;
import com.ralnorel.game.Models.Networking.ItemBought;
import com.ralnorel.game.Models.Networking.Leaderboard;
import com.ralnorel.game.Models.Networking.ServerResponse;
import com.ralnorel.game.Models.Networking.Shop;
import com.ralnorel.game.Models.Networking.ShopItem;
import com.ralnorel.game.Models.PlayerInfo;
import com.ralnorel.game.Models.UI.WorldUIActors;
import com.ralnorel.game.Stages.GameWorldStage;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Align;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;
import java.util.UUID;

/**
 * One instance owns the world UI of one stage. Every touch, platform and network callback created
 * here reads and writes this instance's fields, so each one sees whatever playerInfo and flags
 * were set last.
 */
public class WorldUIManager {
    private final NetworkingHelper networkingHelper;
    private final Random randomizer;
    private final GameWorldStage gameWorldStage;
    private final Gson gson;
    private Stage stage;
    private AssetManager assetManager;
    private FontGenerator fontGenerator;
    private Preferences preferences;
    private String worldHeadingText;
    private String worldHeadingColor;
    private WorldUIActors uiActors;
    /**
     * Null until setPlayerInfo. The HUD draw checks it for null, but the inventory, loot, lootbox
     * and purchase handlers dereference it directly, so setPlayerInfo must run before any of those
     * fire.
     */
    private PlayerInfo playerInfo;
    /**
     * Shown as the steps counter on every HUD frame. It changes only through setCurrentWorldStep.
     */
    private int currentWorldStep;
    private float charInfoLeft;
    /**
     * Tracks whether the journal panel is open. The icon picks its active texture from this flag
     * and each tap flips it, so any code that hides the panel must also clear the flag, as
     * setVisibility does, or the next tap would leave the panel hidden.
     */
    private boolean journalIconActive;
    private float journalIconLeft;
    /**
     * Set both by the icon's tap and by showLootWindow and the character panel's inventory
     * request. In every case the next tap on the icon closes the panel rather than opening it
     * again.
     */
    private boolean inventoryIconActive;
    private float inventoryIconLeft;
    /**
     * Flipped by each tap on the shop icon and cleared by setVisibility(false). The shop panel's
     * visibility follows it.
     */
    private boolean shopIconActive;
    private float shopIconLeft;
    private float worldMoveIconLeft;
    /**
     * True only between touchDown and touchUp on the world-move icon. It selects the pressed
     * texture.
     */
    private boolean worldMoveIconActive;
    private ItemUsedListener itemUsedListener;
    /**
     * Starts false, so the HUD shows the red connecting message until setConnectedToServer(true)
     * is called.
     */
    private boolean connectedToServer;
    private PvPModeListener pvpModeListener;
    /**
     * Written only through setLookingForBattle or the journal's PvP wrapper. The PvP icon draws
     * its active texture and the searching caption from it.
     */
    private boolean lookingForBattle;
    /**
     * Holds a purchase still to be reported, as productId and trackingId joined by a colon. For
     * productId p1 and trackingId t9 it holds "p1:t9". Null means nothing is pending; the stage
     * action sends the value and clears it.
     */
    private String sendDiamondsPurchased;
    private IPlatform platform;
    /**
     * Open chat sessions, searched by player name when a message arrives or a chat is opened from
     * the journal.
     */
    private ArrayList<ChatSession> activeChats;
    /**
     * Created on the first addActiveChatToScreen call. Its size sets the height of the next chat
     * icon.
     */
    private ArrayList<Actor> activeChatIcons;
    /**
     * Used only by the listener that setBVInventorySettings installs. It receives a null character
     * id because no party member is selected in that mode.
     */
    private ItemUsedListener bvItemUsedListener;

    /**
     * Stores the collaborators and builds no actors. uiActors stays null until initWorldUI runs,
     * so getUiActors and every method that touches panels depend on that call coming first.
     */
    public WorldUIManager(IPlatform platform, Stage stage,
                          Preferences preferences,
                          FontGenerator fontGenerator,
                          AssetManager assetManager,
                          NetworkingHelper networkingHelper,
                          Random randomizer,
                          GameWorldStage gameWorldStage) {
        this.stage = stage;
        this.assetManager = assetManager;
        this.fontGenerator = fontGenerator;
        this.preferences = preferences;
        this.networkingHelper = networkingHelper;
        this.gson = new Gson();
        this.platform = platform;
        this.randomizer = randomizer;
        this.gameWorldStage = gameWorldStage;

        activeChats = new ArrayList<>();
    }

    public Stage getStage() {
        return stage;
    }

    /**
     * Fetches every texture from the AssetManager, computes the layout from the screen size and
     * texture aspect ratios, and builds and adds all world UI actors to the stage. It then hooks
     * up the network, shop, platform and journal callbacks. libGDX's AssetManager.get throws for
     * assets that are not loaded, so queueAssetsToLoad and loading must be finished first.
     */
    public WorldUIActors initWorldUI() {
        final Texture bottomPanelTexture = assetManager.get("ui/world_panel.png");
        final Texture bottomPanelGradientTexture = assetManager.get("ui/world_panel_gradient.png");
        // Panel sizes keep their texture's aspect ratio. A 1200x300 texture gives a ratio of 4. On
        // a 1280x720 screen the panel is 201.6 tall and 806.4 wide, and centering puts panelX at
        // 640 - 403.2 = 236.8.
        final float bottomPanelRatio = ((float) bottomPanelTexture.getWidth()) /
                ((float) bottomPanelTexture.getHeight());
        final float panelHeight = ScreenObjectSizes.SCREEN_HEIGHT * 0.28f;
        final float panelWidth = panelHeight * bottomPanelRatio;
        final float panelX = ScreenObjectSizes.SCREEN_WIDTH * 0.5f - 0.5f * panelWidth;

        final Texture stepsIconTexture = assetManager.get("ui/steps_icon.png");
        final Texture goldIconTexture = assetManager.get("ui/gold_icon.png");
        final Texture diamondIconTexture = assetManager.get("ui/diamond_icon.png");
        final float stepsIconRatio = ((float) stepsIconTexture.getWidth()) /
                ((float) stepsIconTexture.getHeight());
        final float goldIconRatio = ((float) goldIconTexture.getWidth()) /
                ((float) goldIconTexture.getHeight());
        final float diamondIconRatio = ((float) diamondIconTexture.getWidth()) /
                ((float) diamondIconTexture.getHeight());

        // HUD icons are 7% of the screen height tall, and their widths follow each texture's own
        // ratio.
        final float hudIconHeight = ScreenObjectSizes.SCREEN_HEIGHT * 0.07f;
        final float stepsIconWidth = hudIconHeight * stepsIconRatio;
        final float goldIconWidth = hudIconHeight * goldIconRatio;
        final float diamondIconWidth = hudIconHeight * diamondIconRatio;

        // The diamond icon's right edge sits 5% of the screen width in from the right. hudIconBot
        // puts the icons' tops at 95% of the screen height.
        final float diamondIconLeft = ScreenObjectSizes.SCREEN_WIDTH - diamondIconWidth -
                ScreenObjectSizes.SCREEN_WIDTH * 0.05f;
        final float hudIconBot = ScreenObjectSizes.SCREEN_HEIGHT * 0.95f - hudIconHeight;
        final float diamondTextLeft = diamondIconLeft;
        // BitmapFont draws downward from its y coordinate, so passing the icons' top edge aligns
        // the text tops with the icons.
        final float hudTextBot = hudIconBot + hudIconHeight;
        // 20% of the screen width serves both as the text box width and as the step between
        // counters.
        final float hudIconSpacing = ScreenObjectSizes.SCREEN_WIDTH * 0.2f;
        final Texture blackBg = assetManager.get("backgrounds/black.png");

        // Draws the diamond, gold and step counters right to left from the top-right corner, the
        // connecting message, and the bottom panel over a full-width gradient.
        Actor worldUIHUD = new Actor() {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                if (!isVisible()) return;
                // The diamond icon is drawn even before playerInfo is set. Only the numbers and
                // the other icons wait for it.
                batch.draw(diamondIconTexture, diamondIconLeft,
                        hudIconBot, diamondIconWidth, hudIconHeight);
                if (playerInfo != null) {
                    // Each number is right-aligned in a box one spacing wide that ends at its
                    // icon's left edge. With width 1000, spacing is 200; if the diamond icon
                    // starts at 900, its count fills 700..900.
                    fontGenerator.getFonts().fontHudText.draw(batch, "" + playerInfo.Diamonds,
                            diamondTextLeft - hudIconSpacing,
                            hudTextBot,
                            hudIconSpacing, Align.right, false);
                }
                if (playerInfo != null) {
                    // Continuing that example, the gold icon starts at 700 and its count fills
                    // 500..700.
                    batch.draw(goldIconTexture, diamondIconLeft - hudIconSpacing,
                            hudIconBot, goldIconWidth, hudIconHeight);
                    fontGenerator.getFonts().fontHudText.draw(batch, "" + playerInfo.Gold,
                            diamondIconLeft - hudIconSpacing * 2,
                            hudTextBot,
                            hudIconSpacing, Align.right, false);
                    // The steps icon starts at 900 - 2.5 * 200 = 400, which leaves half a spacing
                    // for the gold icon. Its count fills 200..400.
                    batch.draw(stepsIconTexture, diamondIconLeft - hudIconSpacing * 2.5f,
                            hudIconBot, stepsIconWidth, hudIconHeight);
                    fontGenerator.getFonts().fontHudText.draw(batch, "" + currentWorldStep,
                            diamondIconLeft - hudIconSpacing * 3.5f,
                            hudTextBot,
                            hudIconSpacing, Align.right, false);
                }
                if (!connectedToServer) {
                    fontGenerator.getFonts().fontInfo.draw(batch,
                            FontHelper.getColoredString("Connecting to server...", "#f66c6c"),
                            ScreenObjectSizes.SCREEN_WIDTH * 0.01f,
                            ScreenObjectSizes.SCREEN_HEIGHT * 0.98f);
                }
                batch.draw(bottomPanelGradientTexture, 0, 0,
                        ScreenObjectSizes.SCREEN_WIDTH, panelHeight);
                batch.draw(bottomPanelTexture, panelX, 0, panelWidth, panelHeight);
            }
        };

        // Banner for the current world name. It draws a dark band and the colored heading text,
        // both positioned by the actor's X and faded by the actor's alpha.
        Actor worldHeading = new Actor() {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                if (!isVisible()) return;

                // The band's alpha is capped at 0.7 so it never fully hides the world behind it.
                // An actor alpha of 1 gives a band of 0.7 and text of 1; an alpha of 0.4 gives 0.4
                // for both.
                float maxAlpha = 0.7f;
                Color originalColor = batch.getColor();
                batch.setColor(getColor());
                Color c = batch.getColor();
                batch.setColor(c.r, c.g, c.b, (c.a > maxAlpha) ? maxAlpha : c.a);
                // The band spans 62% to 82% of the screen height and the full width. It is offset
                // by getX so it slides together with the text.
                batch.draw(blackBg, getX(), ScreenObjectSizes.SCREEN_HEIGHT * 0.62f,
                        ScreenObjectSizes.SCREEN_WIDTH,
                        ScreenObjectSizes.SCREEN_HEIGHT * 0.2f);
                // Restores the uncapped actor alpha before the text, so the heading can be fully
                // opaque while the band stays translucent.
                batch.setColor(c.r, c.g, c.b, c.a);

                // The text box is 100 units wide and centered on getX plus half the screen width.
                // With Align.center and no wrap, longer headings overflow equally on both sides of
                // that midpoint.
                fontGenerator.getFonts().fontWorldHeading.draw(batch,
                        FontHelper.getColoredString(worldHeadingText, worldHeadingColor),
                        getX() + ScreenObjectSizes.SCREEN_WIDTH * 0.5f - 50f,
                        ScreenObjectSizes.SCREEN_HEIGHT * 0.75f,
                        100f, Align.center, false);
                // Puts the batch tint back to the earlier RGB with alpha forced to 1, so later
                // actors are not faded by this one.
                batch.setColor(originalColor.r, originalColor.g, originalColor.b, 1);
            }
        };
        // Starts fully transparent and one screen width to the right of its on-screen place. It
        // shows up only once its X and alpha are changed.
        Color c = worldHeading.getColor();
        worldHeading.setColor(c.r, c.g, c.b, 0f);
        worldHeading.setX(ScreenObjectSizes.SCREEN_WIDTH);

        final Texture worldMoveIconTexture = assetManager.get("ui/icon_world_move.png");
        final Texture worldMoveIconActiveTexture = assetManager.get("ui/icon_world_move_active.png");
        // The world-move icon starts 67.5% across the panel and 5% of its height above the bottom.
        // It is as tall as the whole panel.
        worldMoveIconLeft = panelX + 0.675f * panelWidth;
        final float worldMoveIconBot = 0.05f * panelHeight;
        final float worldMoveIconRatio = ((float) worldMoveIconTexture.getWidth()) /
                ((float) worldMoveIconTexture.getHeight());
        final float worldMoveIconHeight = panelHeight;
        final float worldMoveIconWidth = worldMoveIconHeight * worldMoveIconRatio;
        Actor worldMoveIcon = new Actor() {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                if (!isVisible()) return;
                batch.draw(worldMoveIconActive ? worldMoveIconActiveTexture : worldMoveIconTexture,
                        getX(), getY(), getWidth(), getHeight());
            }
        };
        worldMoveIcon.setBounds(worldMoveIconLeft, worldMoveIconBot,
                worldMoveIconWidth, worldMoveIconHeight);
        // Only the pressed highlight is handled here. Returning true from touchDown makes scene2d
        // deliver the matching touchUp, which clears it.
        worldMoveIcon.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                worldMoveIconActive = true;
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                worldMoveIconActive = false;
            }
        });

        final Texture inventoryIconTexture = assetManager.get("ui/icon_inventory.png");
        final Texture inventoryIconActiveTexture = assetManager.get("ui/icon_inventory_active.png");
        final Texture journalIconTexture = assetManager.get("ui/icon_journal.png");
        final Texture journalIconActiveTexture = assetManager.get("ui/icon_journal_active.png");
        final Texture shopIconTexture = assetManager.get("ui/icon_shop.png");
        final Texture shopIconActiveTexture = assetManager.get("ui/icon_shop_active.png");
        // All three toggle icons take their size from the inventory icon's aspect ratio. They are
        // 35% of the panel height tall, with their bottoms at 36% of it.
        final float worldIconsBot = 0.36f * panelHeight;
        final float worldIconsRatio = ((float) inventoryIconTexture.getWidth()) /
                ((float) inventoryIconTexture.getHeight());
        final float worldIconsHeight = panelHeight * 0.35f;
        final float worldIconsWidth = worldIconsHeight * worldIconsRatio;
        inventoryIconLeft = panelX + 0.491f * panelWidth;
        // Each icon starts 1.2 icon widths after the previous one, so with width 50 the journal
        // icon is 60 to the right of the inventory icon, the shop icon 120, and the gaps are 10.
        journalIconLeft = inventoryIconLeft + 1.2f * worldIconsWidth;
        shopIconLeft = journalIconLeft + 1.2f * worldIconsWidth;

        Actor inventoryIcon = new Actor() {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                if (!isVisible()) return;
                batch.draw(inventoryIconActive ? inventoryIconActiveTexture :
                                inventoryIconTexture,
                        getX(), getY(), getWidth(), getHeight());
            }
        };
        inventoryIcon.setBounds(inventoryIconLeft, worldIconsBot, worldIconsWidth, worldIconsHeight);
        // Toggles the inventory panel. When opening, it picks equip mode if the character panel is
        // showing, and otherwise a plain list.
        inventoryIcon.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                SoundsHelper.playSound(preferences, assetManager, "music/sounds/tap.wav", false);
                inventoryIconActive = !inventoryIconActive;
                if (inventoryIconActive) {
                    // setBVInventorySettings installs a different listener on this same panel, so
                    // each open from the icon puts back the equip and use listener.
                    setInventoryListener();
                    if (uiActors.characterPanel.isVisible()) {
                        uiActors.inventoryPanel.setInventoryContext(InventoryContexts.CHARACTER_PANEL_OPEN);
                        setInventoryItemsEquippable();
                    } else {
                        // With no character panel open, the context becomes NO_PANEL_OPEN and the
                        // item list reloads from playerInfo.
                        clearInventoryContex();
                    }
                }
                // Closing only hides the panel; its context and listener stay until the next open.
                uiActors.inventoryPanel.setVisible(inventoryIconActive);
                uiActors.inventoryPanel.toFront();
                // Bringing the panel forward would cover the toggle icons. Raising them again
                // afterwards keeps them drawn above it and tappable.
                setIconsToFront();
                return true;
            }
        });

        Actor journalIcon = new Actor() {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                if (!isVisible()) return;
                batch.draw(journalIconActive ? journalIconActiveTexture : journalIconTexture,
                        getX(), getY(), getWidth(), getHeight());
            }
        };
        journalIcon.setBounds(journalIconLeft, worldIconsBot, worldIconsWidth, worldIconsHeight);
        // The journal and shop panels share one rectangle. Whichever was tapped last is raised to
        // the top.
        journalIcon.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                SoundsHelper.playSound(preferences, assetManager, "music/sounds/tap.wav", false);
                journalIconActive = !journalIconActive;
                uiActors.journalPanel.setVisible(journalIconActive);
                uiActors.journalPanel.toFront();
                setIconsToFront();
                return true;
            }
        });

        Actor shopIcon = new Actor() {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                if (!isVisible()) return;
                batch.draw(shopIconActive ? shopIconActiveTexture : shopIconTexture,
                        getX(), getY(), getWidth(), getHeight());
            }
        };
        shopIcon.setBounds(shopIconLeft, worldIconsBot, worldIconsWidth, worldIconsHeight);
        shopIcon.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                SoundsHelper.playSound(preferences, assetManager, "music/sounds/tap.wav", false);
                shopIconActive = !shopIconActive;
                uiActors.shopPanel.setVisible(shopIconActive);
                uiActors.shopPanel.toFront();
                setIconsToFront();
                return true;
            }
        });

        final Texture characterInfoTexture = assetManager.get("ui/character_info_block.png");
        // Info blocks are 65% of the panel height tall, with bottoms at 22% of it. The first
        // starts 14% across the panel.
        final float charInfoBot = 0.22f * panelHeight;
        final float charInfoRatio = ((float) characterInfoTexture.getWidth()) /
                ((float) characterInfoTexture.getHeight());
        final float charInfoHeight = 0.65f * panelHeight;
        final float charInfoWidth = charInfoHeight * charInfoRatio;
        charInfoLeft = panelX + 0.14f * panelWidth;
        ArrayList<CharacterInfoBlock> characterInfos = new ArrayList<>();
        for (int i = 0; i < 3; ++i) {
            CharacterInfoBlock characterInfoBlock = new CharacterInfoBlock(fontGenerator,
                    assetManager);
            // Blocks advance by 1.05 widths, so with width 100 they start at charInfoLeft, +105
            // and +210.
            characterInfoBlock.setBounds(charInfoLeft + i * charInfoWidth * 1.05f,
                    charInfoBot, charInfoWidth, charInfoHeight);
            characterInfos.add(characterInfoBlock);
        }

        final Texture inventoryPanelTexture = assetManager.get("ui/inventory_panel.png");
        final float inventoryRatio = ((float) inventoryPanelTexture.getWidth()) /
                ((float) inventoryPanelTexture.getHeight());
        // The inventory panel is half the screen height tall, with its left edge at 53% of the
        // width and its bottom at 40% of the height.
        final float inventoryHeight = ScreenObjectSizes.SCREEN_HEIGHT * 0.5f;
        final float inventoryWidth = inventoryHeight * inventoryRatio;
        final float inventoryX = ScreenObjectSizes.SCREEN_WIDTH * 0.53f;
        final float inventoryY = ScreenObjectSizes.SCREEN_HEIGHT * 0.4f;
        InventoryPanel inventoryPanel = new InventoryPanel(fontGenerator, assetManager, preferences);
        inventoryPanel.setVisible(false);
        inventoryPanel.setBounds(inventoryX, inventoryY, inventoryWidth, inventoryHeight);
        inventoryPanel.enableScrolling(true);
        inventoryPanel.setupTabButtons();

        InventoryPanel lootPanel = new InventoryPanel(fontGenerator, assetManager, preferences);
        lootPanel.setInventoryContext(InventoryContexts.LOOT_PANEL);
        lootPanel.setVisible(false);
        // The loot panel sits directly left of the inventory panel, touching it, with the same
        // size.
        lootPanel.setBounds(inventoryX - inventoryWidth, inventoryY, inventoryWidth, inventoryHeight);
        lootPanel.enableScrolling(true);

        CharacterPanel characterPanel = new CharacterPanel(fontGenerator, assetManager, preferences);
        characterPanel.setVisible(false);
        // The character panel takes the same rectangle as the loot panel.
        characterPanel.setBounds(inventoryX - inventoryWidth, inventoryY, inventoryWidth, inventoryHeight);
        // Lets the character panel open the inventory in equip mode. Setting the flag makes the
        // icon's next tap close it.
        characterPanel.setRequestInventoryListener(new EventCompleteListener() {
            @Override
            public void eventComplete() {
                uiActors.inventoryPanel.setVisible(true);
                inventoryIconActive = true;
                setInventoryItemsEquippable();
            }
        });

        final Texture journalPanelTexture = assetManager.get("ui/journal_panel.png");
        final float journalRatio = ((float) journalPanelTexture.getWidth()) /
                ((float) journalPanelTexture.getHeight());
        final float journalHeight = ScreenObjectSizes.SCREEN_HEIGHT * 0.6f;
        final float journalWidth = journalHeight * journalRatio;
        final float journalX = ScreenObjectSizes.SCREEN_WIDTH * 0.5f - 0.5f * journalWidth;
        final float journalY = ScreenObjectSizes.SCREEN_HEIGHT * 0.3f;
        // Built with playerInfo as it is at this moment, which may still be null. setPlayerInfo
        // later passes the real value to the journal.
        JournalPanel journalPanel = new JournalPanel(playerInfo, fontGenerator, assetManager, preferences);
        journalPanel.setVisible(false);
        journalPanel.setBounds(journalX, journalY, journalWidth, journalHeight);
        journalPanel.enableScrolling(true);
        journalPanel.setupTabButtons();

        // The shop shares the journal's rectangle: 60% of the screen height, bottom at 30%,
        // centered horizontally.
        final ShopPanel shopPanel = new ShopPanel(playerInfo, fontGenerator, assetManager, preferences);
        shopPanel.setVisible(false);
        shopPanel.setBounds(journalX, journalY, journalWidth, journalHeight);

        shopPanel.setShopPanelListener(new ShopPanelListener() {
            @Override
            public void refreshTab(String tabName, int take, int skip) {
                // Requests one page of a shop tab as "tab,take,skip". A tab T with take 10 and
                // skip 20 sends "T,10,20". The reply arrives as a "shop" response.
                networkingHelper.prepareAndSend("request_shop", tabName + "," + take + "," + skip);
            }

            @Override
            public void buyItemWithGold(ShopItem data) {
                networkingHelper.prepareAndSend("buy_w_gold", data.ProductId);
            }

            @Override
            public void buyItemWithDiamonds(ShopItem data) {
                networkingHelper.prepareAndSend("buy_w_diamonds", data.ProductId);
            }

            @Override
            public void purchaseDiamondPackage(String productId) {
                // Purchases go through the platform. Their outcome comes back on the
                // DiamondsPurchasedListener set below.
                platform.purchaseDiamonds(productId);
            }

            @Override
            public void refreshDiamondPackages() {
                networkingHelper.prepareAndSend("request_diamond_packages", "0");
            }

            @Override
            public void populateProductPrices(DiamondPackage[] prices) {
                platform.populateProductPrices(prices);
            }
        });

        platform.setDiamondsPurchasedListener(new DiamondsPurchasedListener() {
            @Override
            public void diamondsPurchased(String productId, String trackingId) {
                // The purchase is not sent from inside this callback; it waits for the stage
                // action. If a second purchase arrives before the next act, it replaces the
                // pending string.
                sendDiamondsPurchased = productId + ":" + trackingId;
            }

            @Override
            public void productDetailsPopulated(DiamondPackage[] diamondPackages) {
                shopPanel.setDiamondPackages(diamondPackages);
            }

            @Override
            public void diamondsRewarded() {
                // Adds one diamond to the local count; nothing is sent to the server here.
                WorldUIManager.this.playerInfo.Diamonds++;
            }
        });

        shopPanel.setupTabButtons();

        final Texture attackIconTexture = assetManager.get("ui/icon_attack.png");
        final Texture attackIconActiveTexture = assetManager.get("ui/icon_attack_active.png");
        // The PvP icon is a square 10% of the screen height on each side. Its right edge is at 95%
        // of the width and its bottom at 75% of the height.
        final float pvpIconSize = ScreenObjectSizes.SCREEN_HEIGHT * 0.1f;
        Actor pvpIcon = new Actor() {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                batch.draw(lookingForBattle ? attackIconActiveTexture : attackIconTexture,
                        getX(), getY(), getWidth(), getHeight());
                if (lookingForBattle) {
                    // The caption box spans from 17% to 2% of the screen width left of the icon.
                    // It is right-aligned and wraps, so the text ends just before the icon.
                    fontGenerator.getFonts().fontCharacterName.draw(batch,
                            "Looking for\nan opponent...", getX()
                                    - ScreenObjectSizes.SCREEN_WIDTH * 0.17f,
                            getY() + getHeight() * 0.75f,
                            0.15f * ScreenObjectSizes.SCREEN_WIDTH,
                            Align.right, true);
                }
            }
        };
        pvpIcon.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Flips the shared flag, which also updates the journal toggle, and then reports
                // the new mode to pvpModeListener if one is set.
                setLookingForBattle(!lookingForBattle);
                if (pvpModeListener != null) {
                    pvpModeListener.pvpMode(lookingForBattle);
                }
                return true;
            }
        });
        pvpIcon.setBounds(ScreenObjectSizes.SCREEN_WIDTH * 0.95f - pvpIconSize,
                ScreenObjectSizes.SCREEN_HEIGHT * 0.75f,
                pvpIconSize, pvpIconSize);
        // Stays hidden until setConnectedToServer(true) runs while the HUD is visible, or until
        // setVisibility(true).
        pvpIcon.setVisible(false);

        // The chat panel is sized from the inventory texture with the same factors, so it occupies
        // exactly the inventory panel's rectangle.
        final Texture chatPanelTexture = assetManager.get("ui/inventory_panel.png");
        final float chatRatio = ((float) chatPanelTexture.getWidth()) /
                ((float) chatPanelTexture.getHeight());
        final float chatHeight = ScreenObjectSizes.SCREEN_HEIGHT * 0.5f;
        final float chatWidth = chatHeight * chatRatio;
        final float chatX = ScreenObjectSizes.SCREEN_WIDTH * 0.53f;
        final float chatY = ScreenObjectSizes.SCREEN_HEIGHT * 0.4f;
        final ChatPanel chatPanel = new ChatPanel(fontGenerator, assetManager, preferences);
        chatPanel.setVisible(false);
        chatPanel.setBounds(chatX, chatY, chatWidth, chatHeight);
        chatPanel.setSendMessageListener(new SendMessageListener() {
            @Override
            public void sendMessage(String player, String message) {
                ChatMessage chatMessage = new ChatMessage();
                chatMessage.Player = player;
                chatMessage.Message = message;
                // The message is sent as ChatMessage JSON produced by Gson.
                networkingHelper.prepareAndSend("message_player", gson.toJson(chatMessage));
            }
        });
        chatPanel.enableScrolling(true);

        // Collects the actors so callers and the other methods can reach them after this method
        // returns.
        uiActors = new WorldUIActors();
        uiActors.worldUIHUD = worldUIHUD;
        uiActors.worldMoveIcon = worldMoveIcon;
        uiActors.inventoryIcon = inventoryIcon;
        uiActors.journalIcon = journalIcon;
        uiActors.characterInfoBlocks = characterInfos;
        uiActors.worldHeading = worldHeading;
        uiActors.inventoryPanel = inventoryPanel;
        uiActors.lootPanel = lootPanel;
        uiActors.characterPanel = characterPanel;
        uiActors.journalPanel = journalPanel;
        uiActors.shopPanel = shopPanel;
        uiActors.pvpIcon = pvpIcon;
        uiActors.shopIcon = shopIcon;
        uiActors.chatPanel = chatPanel;

        // Actors added later draw on top of earlier ones, so the panels start beneath the HUD and
        // icons until a tap calls toFront. The info blocks go last and sit above everything added
        // here.
        stage.addActor(uiActors.chatPanel);
        stage.addActor(uiActors.inventoryPanel);
        stage.addActor(uiActors.lootPanel);
        stage.addActor(uiActors.journalPanel);
        stage.addActor(uiActors.shopPanel);
        stage.addActor(uiActors.worldUIHUD);
        stage.addActor(uiActors.worldMoveIcon);
        stage.addActor(uiActors.inventoryIcon);
        stage.addActor(uiActors.journalIcon);
        stage.addActor(uiActors.worldHeading);
        stage.addActor(uiActors.characterPanel);
        stage.addActor(uiActors.shopIcon);
        stage.addActor(uiActors.pvpIcon);
        for (CharacterInfoBlock infoBlock : uiActors.characterInfoBlocks) {
            stage.addActor(infoBlock);
        }

        // Called once the character panel is already on the stage.
        uiActors.characterPanel.setupTabs();

        // Draws a one-unit square of the black texture at the stage origin each frame. The
        // super.draw call on a plain Actor draws nothing.
        stage.addActor(new Actor() {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                super.draw(batch, parentAlpha);
                batch.draw(blackBg, 0, 0, 1f, 1f);
            }
        });

        // Dispatches on response.Type and casts Data to the type each branch expects. Types not
        // listed are ignored, and Data of a different class throws ClassCastException.
        networkingHelper.registerServerResponseListener(new ServerResponseListener() {
            @Override
            public void responseReceived(ServerResponse response) {
                if (response.Type.equals("friends_list")) {
                    // Arrays.asList returns a fixed-size view, so copying it into a new ArrayList
                    // gives the journal a list it can resize.
                    journalPanel.setFriendList(new ArrayList<>(Arrays.asList((FriendListEntry[])
                            response.Data)));
                } else if (response.Type.equals("friend_requests")) {
                    journalPanel.setFriendInvites(new ArrayList<>(Arrays.asList((FriendInvite[])
                            response.Data)));
                } else if (response.Type.equals("success_message") ||
                        response.Type.equals("error_message")) {
                    // Both success and error messages show the server's text unchanged in a
                    // dialog.
                    stage.addActor(new AlertDialog(
                            fontGenerator, assetManager, preferences,
                            (String) response.Data));
                } else if (response.Type.equals("battle_requested")) {
                    // Kept final so both dialog callbacks can name the challenger in their reply.
                    final String player = (String) response.Data;
                    AlertDialog confirm = new AlertDialog(
                            fontGenerator, assetManager, preferences,
                            player + " challenged you to battle. Accept?");
                    confirm.setConfirm(true);
                    // Accepting and declining send the same message type. Only the Accept field of
                    // the AcceptDuel JSON differs.
                    confirm.setConfirmListener(new EventCompleteListener() {
                        @Override
                        public void eventComplete() {
                            AcceptDuel duel = new AcceptDuel();
                            duel.InvitingPlayer = player;
                            duel.Accept = true;
                            networkingHelper.prepareAndSend("answer_battle_request",
                                    gson.toJson(duel));
                        }
                    });
                    confirm.setDeclineListener(new EventCompleteListener() {
                        @Override
                        public void eventComplete() {
                            AcceptDuel duel = new AcceptDuel();
                            duel.InvitingPlayer = player;
                            duel.Accept = false;
                            networkingHelper.prepareAndSend("answer_battle_request",
                                    gson.toJson(duel));
                        }
                    });
                    stage.addActor(confirm);
                } else if (response.Type.equals("battle_declined")) {
                    // A non-null Data names the player who declined. Null gives the text saying
                    // the player is no longer online.
                    AlertDialog dialog = new AlertDialog(
                            fontGenerator, assetManager, preferences,
                            "Your request for battle was declined " +
                                    ((response.Data != null) ?
                                            "by " + (String) response.Data :
                                            "as the player is no longer online."));
                    stage.addActor(dialog);
                } else if (response.Type.equals("battle_cancelled")) {
                    AlertDialog dialog = new AlertDialog(
                            fontGenerator, assetManager, preferences,
                            "Battle was cancelled because the player started another battle" +
                                    " or logged off.");
                    stage.addActor(dialog);
                } else if (response.Type.equals("leaderboard")) {
                    journalPanel.setLeaderboardData((Leaderboard) response.Data);
                } else if (response.Type.equals("shop")) {
                    shopPanel.setShopData((Shop) response.Data);
                } else if (response.Type.equals("diamonds_purchased")) {
                    // The server's value replaces the local diamond count as an absolute total,
                    // not a delta.
                    playerInfo.Diamonds = (Integer) response.Data;
                    shopPanel.setDiamondsPurchased();
                    stage.addActor(new AlertDialog(
                            fontGenerator, assetManager, preferences,
                            "Diamonds purchased successfully."));
                } else if (response.Type.equals("item_bought")) {
                    ItemBought itemBought = (ItemBought) response.Data;
                    // PurchaseType 1 means gold and any other value diamonds, both for the message
                    // and for the deduction below.
                    if (itemBought.NotEnoughCash) {
                        stage.addActor(new AlertDialog(
                                fontGenerator, assetManager, preferences,
                                "You don't have enough " + ((itemBought.PurchaseType == 1) ?
                                        "Gold" : "Diamonds") + " for this item."));
                    } else {
                        if (itemBought.PurchaseType == 1) {
                            // The price is subtracted locally. A gold purchase of 50 with 120 gold
                            // leaves 70.
                            playerInfo.Gold -= itemBought.Price;
                        } else {
                            playerInfo.Diamonds -= itemBought.Price;
                        }
                        if (itemBought.Character == null) {
                            // Bought items get a fresh random UUID as Id before joining the
                            // inventory, so they don't share an id with other items.
                            itemBought.Item.Id = UUID.randomUUID().toString();
                            playerInfo.Items.add(itemBought.Item);
                            stage.addActor(new AlertDialog(
                                    fontGenerator, assetManager, preferences,
                                    "Item was purchased and added to your inventory."));
                        } else {
                            playerInfo.Roster.add(ServiceDummy.getDataFor(itemBought.Character, randomizer, 1));
                            stage.addActor(new AlertDialog(
                                    fontGenerator, assetManager, preferences,
                                    "Character was unlocked and added to your roster."));
                        }
                        // After either grant, the game data is updated and the roster is redrawn.
                        gameWorldStage.updateGameData();
                        uiActors.characterPanel.setupCharacterRoster(playerInfo.Roster);
                    }
                    // Runs in every branch, including not enough cash, so the shop panel always
                    // learns that the operation for this product ended.
                    shopPanel.productOperationFinished(itemBought.ProductId);
                } else if (response.Type.equals("diamond_packages")) {
                    shopPanel.getDiamondPackageDetails((DiamondPackage[]) response.Data);
                } else if (response.Type.equals("tournament_info")) {
                    journalPanel.showTournamentStatus((String) response.Data);
                } else if (response.Type.equals("tournament_won")) {
                    journalPanel.showTournamentReward((String) response.Data);
                } else if (response.Type.equals("tournament_prices")) {
                    journalPanel.setTournamentPrices((String) response.Data);
                } else if (response.Type.equals("message_received")) {
                    // Appends an incoming chat line to the sender's session, or opens a new
                    // session and icon, and makes the icon blink.
                    ChatMessage message = (ChatMessage) response.Data;
                    boolean foundChat = false;
                    // There is no break, so every session with that player name gets the line.
                    for (ChatSession session : activeChats) {
                        if (session.Player.equals(message.Player)) {
                            // The new line goes first, so the newest message sits at the top.
                            // Earlier content "A\n" becomes the colored name, the text, a newline,
                            // and then "A\n". The bracketed color tag wraps only the name.
                            session.ChatContent = "[#60f3f1]" + session.Player + "[]: " +
                                    message.Message + "\n" + (session.ChatContent != null ? session.ChatContent : "");
                            session.icon.setBlinking(true);
                            foundChat = true;
                        }
                    }
                    if (!foundChat) {
                        ChatSession session = new ChatSession();
                        session.Player = message.Player;
                        // session.icon is read only after addActiveChatToScreen, which builds the
                        // ChatIcon for this session. The icon is created inactive, so the panel
                        // does not open by itself.
                        session.ChatContent = "[#60f3f1]" + session.Player + "[]: " +
                                message.Message + "\n";
                        activeChats.add(session);
                        addActiveChatToScreen(session, false);
                        session.icon.setBlinking(true);
                    }
                }
            }
        });
        journalPanel.setJournalPanelListener(new JournalPanelListener() {
            @Override
            public void sendFriendRequest(String friendName) {
                networkingHelper.prepareAndSend("send_friend_request", friendName);
            }

            @Override
            public void acceptFriendRequest(String invId) {
                networkingHelper.prepareAndSend("accept_friend_request", invId);
            }

            @Override
            public void declineFriendRequest(String invId) {
                networkingHelper.prepareAndSend("decline_friend_request", invId);
            }

            @Override
            public void refreshFriendList() {
                // Refresh requests send "True" as a fixed payload. Results come back as
                // friends_list and friend_requests responses.
                networkingHelper.prepareAndSend("request_friends_list", "True");
            }

            @Override
            public void removeFriend(String id) {
                networkingHelper.prepareAndSend("remove_friend", id);
            }

            @Override
            public void refreshFriendInvites() {
                networkingHelper.prepareAndSend("request_friend_requests", "True");
            }

            @Override
            public void battleFriend(String id) {
                networkingHelper.prepareAndSend("battle_friend", id);
            }

            @Override
            public void refreshLeaderboard(String type, int take, int skip) {
                // Leaderboard paging uses the same "type,take,skip" layout as the shop tabs.
                networkingHelper.prepareAndSend("request_leaderboard", type + "," + take + "," + skip);
            }

            @Override
            public void joinTournament(boolean diamonds, int maxPlayers) {
                // Clears the flag of both toggles; pvpModeListener is not told.
                setLookingForBattle(false);
                // Sends max players, then the diamonds flag. Eight players paid with diamonds
                // gives "8,true".
                networkingHelper.prepareAndSend("start_tournament", maxPlayers + "," + diamonds);
            }

            @Override
            public void leaveTournament() {
                networkingHelper.prepareAndSend("leave_tournament", "0");
            }

            @Override
            public void requestTournamentInfo() {
                networkingHelper.prepareAndSend("request_tournament_info", "0");
            }

            @Override
            public void showChatPanel(String player) {
                // Opens the chat panel for one player. It reuses that player's session or creates
                // an empty one with an icon already active.
                uiActors.chatPanel.setVisible(true);
                uiActors.chatPanel.toFront();
                setIconsToFront();
                ChatSession chat = null;
                for (ChatSession session : activeChats) {
                    if (session.Player.equals(player)) {
                        chat = session;
                        break;
                    }
                }
                if (chat == null) {
                    chat = new ChatSession();
                    chat.Player = player;
                    activeChats.add(chat);
                    addActiveChatToScreen(chat, true);
                }
                uiActors.chatPanel.setSessionInfo(chat);
            }
        });
        // Sends a pending diamond purchase on the next stage update
        stage.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                if (sendDiamondsPurchased != null) {
                    networkingHelper.prepareAndSend("diamonds_purchased", sendDiamondsPurchased);
                    sendDiamondsPurchased = null;
                }
                // Returning false means the action never completes, so it stays attached and
                // checks the pending purchase on every stage act.
                return false;
            }
        });
        return uiActors;
    }

    /**
     * Adds a chat icon for the session, stacked above the icons already listed. A tap on the icon
     * shows or hides the chat panel for that session.
     */
    public void addActiveChatToScreen(final ChatSession session,
                                      boolean activate) {
        if (activeChatIcons == null) {
            activeChatIcons = new ArrayList<>();
        }
        // Icons are square, 5% of the screen width, on a column 2% in from the left. The column
        // starts at 30% of the screen height.
        final float iconSize = ScreenObjectSizes.SCREEN_WIDTH * 0.05f;
        final float iconX = ScreenObjectSizes.SCREEN_WIDTH * 0.02f;
        final float iconY = ScreenObjectSizes.SCREEN_HEIGHT * 0.3f;

        final ChatIcon chatIcon = new ChatIcon(session, assetManager);
        chatIcon.setIsActive(activate);
        // Each icon rises by 1.2 icon sizes. With width 1000, size 50 gives heights iconY,
        // iconY+60, iconY+120 for the first three.
        chatIcon.setBounds(iconX,
                iconY + activeChatIcons.size() * (iconSize * 1.2f),
                iconSize, iconSize);
        chatIcon.setOpenChatListener(new OpenChatListener() {
            @Override
            public void chatOpened(ChatSession session, boolean active) {
                // The panel shows this session and follows the icon's active flag, then rises
                // above the other panels with the toggle icons kept on top.
                uiActors.chatPanel.setSessionInfo(session);
                uiActors.chatPanel.setVisible(active);
                uiActors.chatPanel.toFront();
                setIconsToFront();
            }

            @Override
            public void iconDismissed() {
                // Removing the icon from the list lowers the count used to place the next one. The
                // session goes too, so the next message from that player brings a new icon.
                activeChatIcons.remove(chatIcon);
                activeChats.remove(session);
            }
        });
        activeChatIcons.add(chatIcon);
        stage.addActor(chatIcon);
    }

    /**
     * Every connection change also clears the battle search. The PvP icon follows the connection
     * only while the HUD is shown, so a hidden world UI does not show it.
     */
    public void setConnectedToServer(boolean connected) {
        this.connectedToServer = connected;
        setLookingForBattle(false);
        if (uiActors.worldUIHUD.isVisible()) {
            uiActors.pvpIcon.setVisible(connectedToServer);
        }
    }

    /**
     * Needs initWorldUI first because it reaches the journal panel. The PvP icon's tap handler
     * also calls the listener stored here.
     */
    public void setPvpModeListener(PvPModeListener pvpModeListener) {
        this.pvpModeListener = pvpModeListener;
        // The journal's toggle shares this state, so both show and send the same one.
        uiActors.journalPanel.setPvpModeListener(new PvPModeListener() {
            @Override
            public void pvpMode(boolean enabled) {
                // Writes the field directly rather than through setLookingForBattle, so the change
                // is not sent back to the journal that reported it.
                lookingForBattle = enabled;
                WorldUIManager.this.pvpModeListener.pvpMode(enabled);
            }
        });
    }

    /**
     * Adds a quest notification for the named terrain. toBack places it under every other actor on
     * the stage, so panels and the HUD draw over it.
     */
    public void showQuestNotification(String terrainName) {
        QuestNotification notification = new QuestNotification(terrainName, fontGenerator, assetManager,
                preferences);
        stage.addActor(notification);
        notification.toBack();
    }

    public void showFreeDiamonds() {
        DiamondNotification notification = new DiamondNotification(fontGenerator,
                assetManager, preferences);
        // When the notification finishes, the platform is asked to play a reward video.
        // diamondsRewarded on the listener registered in initWorldUI is the method that adds a
        // diamond locally.
        notification.show(new EventCompleteListener() {
            @Override
            public void eventComplete() {
                platform.showRewardVideo();
            }
        });
        stage.addActor(notification);
    }

    /**
     * Puts the inventory into its plain mode with no character context and reloads the items from
     * playerInfo.
     */
    private void clearInventoryContex() {
        uiActors.inventoryPanel.setInventoryContext(InventoryContexts.NO_PANEL_OPEN);
        uiActors.inventoryPanel.setInventoryItems(playerInfo.Items);
    }

    /**
     * Switches the inventory panel to a mode where only using items matters. Lootboxes open here,
     * and any other item goes to bvItemUsedListener with a null character id; loot and equip
     * events are ignored.
     */
    public void setBVInventorySettings() {
        uiActors.inventoryPanel.setInventoryItems(playerInfo.Items);
        uiActors.inventoryPanel.setInventoryItemListener(new InventoryPanelListener() {
            @Override
            public void noMoreItems() {

            }

            @Override
            public void itemLooted(ItemData item) {

            }

            @Override
            public void itemEquipped(ItemData item) {
            }

            @Override
            public void itemUsed(ItemData item) {
                if (item.ItemType == ItemTypes.LOOTBOX) {
                    openLootbox(item);
                } else {
                    if (bvItemUsedListener != null) {
                        bvItemUsedListener.itemUsed(item, null);
                    }
                }
            }
        });
    }

    /**
     * Installs the listener used when the inventory opens from the world UI. Equipping swaps gear
     * on the character shown in the character panel, and using an item applies it to that
     * character.
     */
    private void setInventoryListener() {
        uiActors.inventoryPanel.setInventoryItemListener(new InventoryPanelListener() {
            @Override
            public void noMoreItems() {

            }

            @Override
            public void itemLooted(ItemData item) {

            }

            @Override
            public void itemEquipped(ItemData item) {
                // The level check uses the inventory panel's character, which
                // setInventoryItemsEquippable copies from the character panel. A level 5 character
                // can equip a level 5 item but gets the alert for level 6.
                if (uiActors.inventoryPanel.getCharacterData().Level < item.ItemLevel) {
                    stage.addActor(new AlertDialog(
                            fontGenerator, assetManager, preferences,
                            "Item level is too high."));
                } else {
                    // An item already equipped by anyone is unequipped on tap, whichever character
                    // wears it.
                    if (item.EquippedBy != null) {
                        item.EquippedBy = null;
                        uiActors.characterPanel.itemRemoved(item);
                    } else {
                        // Only the first item this character wears with the same type and subtype
                        // is unequipped, so each character keeps one item per slot.
                        for (ItemData existingItem : playerInfo.Items) {
                            if (existingItem.EquippedBy != null &&
                                    existingItem.EquippedBy.equals(uiActors.characterPanel.getCharacterData().Id) &&
                                    existingItem.ItemType == item.ItemType &&
                                    existingItem.ItemSubType == item.ItemSubType) {
                                uiActors.characterPanel.itemRemoved(existingItem);
                                existingItem.EquippedBy = null;
                                break;
                            }
                        }
                        item.EquippedBy = uiActors.characterPanel.getCharacterData().Id;
                        uiActors.characterPanel.itemEquipped(item);
                    }
                }
            }

            @Override
            public void itemUsed(ItemData item) {
                // Lootboxes are opened here. Other items go to itemUsedListener with the selected
                // character's id, and the stats view refreshes even if no listener is set.
                if (item.ItemType == ItemTypes.LOOTBOX) {
                    openLootbox(item);
                } else {
                    if (itemUsedListener != null) {
                        itemUsedListener.itemUsed(item, uiActors.characterPanel.getCharacterData().Id);
                    }
                    uiActors.characterPanel.updateStatsScreen();
                }
            }
        });
    }

    /**
     * The order matters: each toFront puts the actor on top, so the shop icon ends uppermost.
     */
    private void setIconsToFront() {
        uiActors.inventoryIcon.toFront();
        uiActors.journalIcon.toFront();
        uiActors.shopIcon.toFront();
    }

    /**
     * Puts the inventory into equip mode for the character shown in the character panel. It
     * reloads the items and reinstalls the equip and use listener.
     */
    private void setInventoryItemsEquippable() {
        uiActors.inventoryPanel.setInventoryContext(InventoryContexts.CHARACTER_PANEL_OPEN);
        uiActors.inventoryPanel.setCharacterData(uiActors.characterPanel.getCharacterData());
        uiActors.inventoryPanel.setInventoryItems(playerInfo.Items);
        setInventoryListener();
    }

    /**
     * Grants random items based on the highest party level and tells the player. The lootbox item
     * itself is not touched here.
     */
    private void openLootbox(ItemData item) {
        int maxLevel = 0;
        // Takes the highest level in the party, or 0 for an empty party. Levels 3, 7 and 5 give 7.
        for(CharacterData charData : playerInfo.PlayerParty){
            if(charData.Level > maxLevel){
                maxLevel = charData.Level;
            }
        }
        ArrayList<ItemData> itemsToGive = new ArrayList<>();
        // A normal lootbox adds one blessed item and a premium lootbox two. Any other subtype adds
        // none, so it grants only the three random picks below.
        if(item.ItemSubType == ItemSubTypes.NORMAL_LOOTBOX){
            itemsToGive.add(ServiceDummy.getBlessedItem(maxLevel, randomizer));
        }else if(item.ItemSubType == ItemSubTypes.PREMIUM_LOOTBOX){
            itemsToGive.add(ServiceDummy.getBlessedItem(maxLevel, randomizer));
            itemsToGive.add(ServiceDummy.getBlessedItem(maxLevel, randomizer));
        }
        // The three picks are independent, so the same entry can come up more than once. An empty
        // list makes nextInt throw.
        ArrayList<ItemData> availableItems = ServiceDummy.getAvailableItems(maxLevel, randomizer);
        itemsToGive.add(availableItems.get(randomizer.nextInt(availableItems.size())));
        itemsToGive.add(availableItems.get(randomizer.nextInt(availableItems.size())));
        itemsToGive.add(availableItems.get(randomizer.nextInt(availableItems.size())));

        // New items join the player's list first. The game data and inventory view are then
        // refreshed from it.
        playerInfo.Items.addAll(itemsToGive);
        gameWorldStage.updateGameData();
        uiActors.inventoryPanel.setInventoryItems(playerInfo.Items);

        AlertDialog newAlert = new AlertDialog(fontGenerator, assetManager, preferences,
                "Items have been added to your inventory.");
        stage.addActor(newAlert);
    }

    public void setItemUsedListener(ItemUsedListener itemUsedListener) {
        this.itemUsedListener = itemUsedListener;
    }

    public void setBVItemUsedListener(ItemUsedListener itemUsedListener) {
        this.bvItemUsedListener = itemUsedListener;
    }

    /**
     * The HUD shows the new value on its next draw.
     */
    public void setCurrentWorldStep(int currentWorldStep) {
        this.currentWorldStep = currentWorldStep;
    }

    /**
     * Binds a player's data to the roster, journal, inventory, chat name and the three party
     * blocks, and re-wires each block's tap. It needs initWorldUI first, and PlayerParty must have
     * at least three entries or get(i) throws.
     */
    public void setPlayerInfo(PlayerInfo playerInfo) {
        this.playerInfo = playerInfo;

        uiActors.characterPanel.setupCharacterRoster(playerInfo.Roster);
        uiActors.journalPanel.setPlayerInfo(playerInfo);
        uiActors.inventoryPanel.setInventoryItems(playerInfo.Items);
        uiActors.chatPanel.setPlayerName(playerInfo.PlayerName);
        for (int i = 0; i < 3; ++i) {
            final CharacterInfoBlock block = uiActors.characterInfoBlocks.get(i);
            block.setCharacterData(playerInfo.PlayerParty.get(i));
            // Removing old listeners first keeps repeated calls from stacking tap handlers on the
            // same block.
            block.clearListeners();
            block.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Tapping an inactive block first deactivates all blocks, so it becomes the
                    // only active one. Tapping the active block just turns it off and closes the
                    // character panel.
                    if (!block.isActive()) {
                        for (CharacterInfoBlock cib : uiActors.characterInfoBlocks) {
                            cib.setActive(false);
                        }
                    }
                    block.setActive(!block.isActive());
                    // The character panel is refreshed on every tap, even the one that hides it.
                    uiActors.characterPanel.setCharacterData(block.getCharacterData(), WorldUIManager.this.playerInfo.Items);
                    uiActors.characterPanel.setVisible(block.isActive());
                    SoundsHelper.playSound(preferences, assetManager, "music/sounds/tap.wav", false);
                    if (block.isActive()) {
                        setInventoryItemsEquippable();
                    } else {
                        clearInventoryContex();
                    }
                    // Returning false means scene2d will not send this listener the matching
                    // touchUp.
                    return false;
                }
            });
        }
    }

    /**
     * Queues every texture the world UI and its panels use, including each class's weapon and
     * armor icon lists. initWorldUI fetches from this set, so loading must finish before it runs.
     */
    public void queueAssetsToLoad() {
        AssetsHelper.queueUI("world_panel_gradient.png", assetManager);
        AssetsHelper.queueUI("world_panel.png", assetManager);

        AssetsHelper.queueUI("icon_inventory.png", assetManager);
        AssetsHelper.queueUI("icon_inventory_active.png", assetManager);
        AssetsHelper.queueUI("icon_journal.png", assetManager);
        AssetsHelper.queueUI("icon_journal_active.png", assetManager);
        AssetsHelper.queueUI("icon_shop.png", assetManager);
        AssetsHelper.queueUI("icon_shop_active.png", assetManager);
        AssetsHelper.queueUI("icon_world_move.png", assetManager);
        AssetsHelper.queueUI("icon_world_move_active.png", assetManager);

        AssetsHelper.queueUI("character_info_block.png", assetManager);
        AssetsHelper.queueUI("character_info_block_active.png", assetManager);
        AssetsHelper.queueUI("character_level_box.png", assetManager);
        AssetsHelper.queueUI("character_level_box_active.png", assetManager);
        AssetsHelper.queueUI("steps_icon.png", assetManager);
        AssetsHelper.queueUI("gold_icon.png", assetManager);
        AssetsHelper.queueUI("diamond_icon.png", assetManager);

        AssetsHelper.queueUI("panel_light_brush.png", assetManager);
        AssetsHelper.queueUI("journal_panel.png", assetManager);
        AssetsHelper.queueUI("quest_icon_forest.png", assetManager);
        AssetsHelper.queueUI("quest_icon_mountains.png", assetManager);
        AssetsHelper.queueUI("quest_icon_battlefield.png", assetManager);
        AssetsHelper.queueUI("quest_icon_cemetery.png", assetManager);

        AssetsHelper.queueUI("inventory_panel.png", assetManager);
        AssetsHelper.queueUI("inventory_item.png", assetManager);
        AssetsHelper.queueUI("inventory_item_button_destroy_active.png", assetManager);
        AssetsHelper.queueUI("inventory_item_active_icon.png", assetManager);
        AssetsHelper.queueUI("inventory_item_icon.png", assetManager);
        AssetsHelper.queueUI("inventory_tab_button.png", assetManager);
        AssetsHelper.queueUI("inventory_tab_button_active.png", assetManager);
        AssetsHelper.queueUI("character_panel.png", assetManager);
        AssetsHelper.queueUI("item_description_pane.png", assetManager);

        AssetsHelper.queueUI(UIAssets.WEAPON_PLACEHOLDER_ICON, assetManager);
        AssetsHelper.queueUI(UIAssets.ARMOR_PLACEHOLDER_ICON, assetManager);
        AssetsHelper.queueUI(UIAssets.ARMOR_LESSER_PLACEHOLDER_ICON, assetManager);
        AssetsHelper.queueUI(UIAssets.ACC_PLACEHOLDER_ICON, assetManager);

        AssetsHelper.queueUI("icon_tournament.png", assetManager);
        AssetsHelper.queueUI("icon_tournament_active.png", assetManager);

        AssetsHelper.queueUI("icon_chat.png", assetManager);
        AssetsHelper.queueUI("icon_chat_active.png", assetManager);
        AssetsHelper.queueUI("input_bg.png", assetManager);

        AssetsHelper.queueUIAnimated("encounter", assetManager);

        for (String itemIcon : UIAssets.ITEM_ICONS) {
            AssetsHelper.queueUI(itemIcon, assetManager);
        }
        for (String itemIcon : UIAssets.WARRIOR_WEAPON_ICONS) {
            AssetsHelper.queueUI(itemIcon, assetManager);
        }
        for (String itemIcon : UIAssets.WARRIOR_ARMOR_ICONS) {
            AssetsHelper.queueUI(itemIcon, assetManager);
        }
        for (String itemIcon : UIAssets.ROGUE_WEAPON_ICONS) {
            AssetsHelper.queueUI(itemIcon, assetManager);
        }
        for (String itemIcon : UIAssets.ROGUE_ARMOR_ICONS) {
            AssetsHelper.queueUI(itemIcon, assetManager);
        }
        for (String itemIcon : UIAssets.MAGE_WEAPON_ICONS) {
            AssetsHelper.queueUI(itemIcon, assetManager);
        }
        for (String itemIcon : UIAssets.MAGE_ARMOR_ICONS) {
            AssetsHelper.queueUI(itemIcon, assetManager);
        }
        for (String itemIcon : UIAssets.ACCESSORY_ICONS) {
            AssetsHelper.queueUI(itemIcon, assetManager);
        }

        AssetsHelper.queueUI("item_icons/lootbox.png", assetManager);
        AssetsHelper.queueUI("item_icons/hp_potion.png", assetManager);
        AssetsHelper.queueUI("item_icons/mp_potion.png", assetManager);
        AssetsHelper.queueUI("item_icons/sp_potion.png", assetManager);
    }

    public WorldUIActors getUiActors() {
        return uiActors;
    }

    /**
     * Shows or hides the HUD, icons and party blocks together. When hiding, it also closes the
     * journal, shop, inventory, character and loot panels and clears their icon flags, so a later
     * tap reopens rather than closes.
     */
    public void setVisibility(boolean visible) {
        uiActors.worldUIHUD.setVisible(visible);
        uiActors.worldMoveIcon.setVisible(visible);
        uiActors.inventoryIcon.setVisible(visible);
        uiActors.journalIcon.setVisible(visible);
        uiActors.shopIcon.setVisible(visible);
        uiActors.pvpIcon.setVisible(visible);
        // Clearing the flag as well as hiding the panel keeps the icon's texture and its next tap
        // in step with the panel.
        if (!visible && uiActors.journalPanel.isVisible()) {
            journalIconActive = false;
            uiActors.journalPanel.setVisible(false);
        }
        if (!visible && uiActors.shopPanel.isVisible()) {
            shopIconActive = false;
            uiActors.shopPanel.setVisible(false);
        }
        if (!visible && uiActors.inventoryPanel.isVisible()) {
            inventoryIconActive = false;
            uiActors.inventoryPanel.setVisible(false);
        }
        if (!visible && uiActors.characterPanel.isVisible()) {
            uiActors.characterPanel.setVisible(false);
        }
        if (!visible) {
            hideLootWindow();
        }
        for (CharacterInfoBlock block : uiActors.characterInfoBlocks) {
            block.setVisible(visible);
        }
    }

    /**
     * Opens a chest's items beside a plain-mode inventory. Each looted item moves into the
     * player's items, and the chest actor is removed from the stage once it is empty.
     */
    public void showLootWindow(final Chest chest) {
        uiActors.lootPanel.setInventoryItems(chest.getLootableItems());
        uiActors.lootPanel.setInventoryItemListener(new InventoryPanelListener() {
            @Override
            public void noMoreItems() {
                // Called when the loot list runs out. It hides only the loot panel and leaves the
                // inventory open.
                hideLootWindow();
                chest.remove();
            }

            @Override
            public void itemLooted(ItemData item) {
                // Every looted item is appended to the player's items and the inventory view
                // redraws straight away.
                playerInfo.Items.add(item);
                uiActors.inventoryPanel.setInventoryItems(playerInfo.Items);
            }

            @Override
            public void itemEquipped(ItemData item) {
            }

            @Override
            public void itemUsed(ItemData item) {

            }
        });
        uiActors.lootPanel.setVisible(true);
        // The inventory is reset to plain mode before being shown, even if it was in equip mode.
        clearInventoryContex();
        uiActors.inventoryPanel.setVisible(true);
        inventoryIconActive = true;
    }

    /**
     * Same flow as the chest overload, but it empties a lootbag and removes that lootbag's actor
     * when it is empty.
     */
    public void showLootWindow(final Lootbag lootbag) {
        uiActors.lootPanel.setInventoryItems(lootbag.getLootableItems());
        uiActors.lootPanel.setInventoryItemListener(new InventoryPanelListener() {
            @Override
            public void noMoreItems() {
                hideLootWindow();
                lootbag.remove();
            }

            @Override
            public void itemLooted(ItemData item) {
                playerInfo.Items.add(item);
                uiActors.inventoryPanel.setInventoryItems(playerInfo.Items);
            }

            @Override
            public void itemEquipped(ItemData item) {
            }

            @Override
            public void itemUsed(ItemData item) {

            }
        });
        uiActors.lootPanel.setVisible(true);
        clearInventoryContex();
        uiActors.inventoryPanel.setVisible(true);
        inventoryIconActive = true;
    }

    /**
     * Hides only the loot panel. The inventory and its flag stay as they are.
     */
    public void hideLootWindow() {
        uiActors.lootPanel.setVisible(false);
    }

    /**
     * Keeps the field and the journal's toggle in agreement. Callers that need the server-side
     * mode changed call pvpModeListener themselves, as the PvP icon's tap handler does.
     */
    public void setLookingForBattle(boolean lookingForBattle) {
        this.lookingForBattle = lookingForBattle;
        uiActors.journalPanel.setLookingForBattle(lookingForBattle);
    }
}
