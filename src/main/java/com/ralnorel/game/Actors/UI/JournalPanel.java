/*
 * Builds a four-tab journal panel (quests, friends, rankings, battles) as a scene2d Group.
 * setBounds and setupBattlesTab create the whole layout, and setupTabButtons then adds the top tab
 * buttons and selects the first tab. Server data comes in through setters such as setFriendList,
 * setLeaderboardData, setTournamentPrices and the tournament status methods. User actions go out
 * through JournalPanelListener and PvPModeListener, usually after a loader is shown that the
 * matching setter later hides. Shared fields such as activeTab, activeFriendsTab, leaderboardType
 * and tournamentStage decide what is visible and what each anonymous actor draws every frame. The
 * battles tab runs a small stage machine in toggleTournamentStage, where an unclaimed reward
 * overrides the requested stage.
 */
package com.ralnorel.game.Actors.UI;

import com.ralnorel.game.Helpers.FontHelper;
import com.ralnorel.game.Helpers.SoundsHelper;
import com.ralnorel.game.Listeners.EventCompleteListener;
import com.ralnorel.game.Listeners.JournalPanelListener;
import com.ralnorel.game.Listeners.PvPModeListener;
import com.ralnorel.game.Models.Networking.FriendInvite;
import com.ralnorel.game.Models.Networking.FriendListEntry;
import com.ralnorel.game.Models.Networking.Leaderboard;
import com.ralnorel.game.Models.Networking.LeaderboardEntry;
import com.ralnorel.game.Models.PlayerInfo;
import com.ralnorel.game.Models.QuestData;
import com.ralnorel.game.UI.FontGenerator;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;

/**
 * All tab contents live as child groups of this panel and are switched with setVisible rather than
 * rebuilt. The exceptions are the quest, friend and leaderboard rows, which are recreated from
 * incoming data.
 */
public class JournalPanel extends Group {

    private AssetManager assetManager;
    private FontGenerator fontGenerator;
    private Preferences preferences;
    private PlayerInfo playerInfo;
    private Texture panel;
    private ArrayList<Actor> tabs;
    /**
     * Selected top tab: 0 quests, 1 friends, 2 rankings, 3 battles. The tab buttons compare
     * against this value when drawing, and tabChanged uses it to pick the visible group.
     */
    private int activeTab;
    /**
     * Quest rows currently placed in itemsGroup. populateQuestItems rebuilds them, and the drag
     * listener from enableScrolling moves every one of them by the same step.
     */
    private ArrayList<QuestItem> questItems;
    /**
     * Pressed-look flags for the chat and attack icons in the record group. Each is set on
     * touchDown and cleared on touchUp.
     */
    private boolean chatIconActive;
    private boolean attackIconActive;

    /**
     * Clipped container for the quest rows. It is created anew, like every other tab group, each
     * time setBounds runs.
     */
    private Group itemsGroup;
    /**
     * How far the quest rows have been dragged upward. The drag handler keeps it between 0 and the
     * limit it computes, and populateQuestItems resets it to 0.
     */
    private float scrollIndicator;
    /**
     * Previous touch y in itemsGroup coordinates. Each drag event moves the rows by its difference
     * from this value.
     */
    private float lastY = 0;

    /**
     * Pressed-look flags for the tournament currency and size buttons. Each is set on touchDown
     * and cleared on touchUp.
     */
    private boolean ttDiamondsPressed;
    private boolean ttTour4Pressed;
    private boolean ttTour8Pressed;
    private boolean ttTour16Pressed;
    private boolean ttGoldPressed;

    private Group friendsTabGroup;

    /**
     * Clipped list area shared by the friend list and invites sub-tabs. Its rows are rebuilt by
     * setFriendList or setFriendInvites, depending on activeFriendsTab.
     */
    private Group friendListGroup;
    private Texture panelBrush;
    /**
     * Latest invites received. Their count appears in the INVITES sub-tab title even while the
     * friend list sub-tab is open.
     */
    private ArrayList<FriendInvite> friendInvites;
    private ArrayList<FriendListEntry> friendListEntries;
    /**
     * Friends sub-tab: 0 shows the friend list, 1 shows invites. Data that arrives for the other
     * sub-tab is stored but produces no rows.
     */
    private int activeFriendsTab;
    /**
     * Spinner shown over the friend list between a request and the setter call that answers it.
     */
    private Loader friendListloader;
    /**
     * Right-hand area showing selectedFriend's record with chat and attack icons. tabChanged hides
     * it, and the RECORD button shows it again.
     */
    private Group recordGroup;
    private FriendListEntry selectedFriend;

    private Group leaderboardTabGroup;
    private ScrollableGroup leaderboardGroup;
    /**
     * Must be one of "wins", "gold", "steps" or "losses". Each ranking tab highlights itself when
     * this string equals its own.
     */
    private String leaderboardType = "wins";
    /**
     * Rows per leaderboard request. The request offset is leaderboardPage times this value.
     */
    private int leaderboardPageSize = 6;

    /**
     * Zero-based page of the last leaderboard request. refreshLeaderboard resets it and
     * loadMoreLeaderboard advances it.
     */
    private int leaderboardPage = 0;
    private Leaderboard currentLeaderboardData;

    /**
     * Whether the player is queued for a single battle. It switches the pvp icon texture and the
     * hint text in the battles tab.
     */
    private boolean lookingForBattle;
    private JournalPanelListener journalPanelListener;
    private PvPModeListener pvpModeListener;

    private Group battlesTabGroup;
    private Group tournamentGroup;
    private Loader tournamentLoader;
    private boolean tournamentInProgress = false;
    private Group tournamentStatusGroup;
    private Group tournamentWonGroup;
    /**
     * Battles tab stage: 1 pick currency, 2 pick tournament size, 3 status, 4 reward.
     * toggleTournamentStage keeps this field and the visible group in step.
     */
    private int tournamentStage = 1;
    private Group tournamentTypeGroup;
    /**
     * Chosen tournament currency: 0 before any choice, 1 gold, 2 diamonds.
     */
    private int selectedTournamentType = 0;
    /**
     * Text shown by the status group. It stays null until showTournamentStatus recognises a
     * message, and continueTournament clears it.
     */
    private String tournamentStatusMessage = null;
    /**
     * Prices for each tournament size, four strings each: gold entry fee, gold prize, diamond
     * entry fee, diamond prize. They stay null until setTournamentPrices runs, and until then the
     * size buttons draw built-in figures.
     */
    private String[] prices4;
    private String[] prices8;
    private String[] prices16;
    /**
     * Any value above 0 counts as an unclaimed reward, and toggleTournamentStage then forces stage
     * 4.
     */
    private int tournamentRewardAmount = 0;
    /**
     * Reward currency: true adds the amount to Diamonds, false to Gold.
     */
    private boolean tournamentRewardDiamond = true;

    /**
     * Only stores the dependencies and fetches two textures. AssetManager.get throws if an asset
     * has not been loaded beforehand. No child actors exist until setBounds runs.
     */
    public JournalPanel(PlayerInfo playerInfo, FontGenerator fontGenerator, AssetManager assetManager, Preferences preferences) {
        this.assetManager = assetManager;
        this.fontGenerator = fontGenerator;
        this.preferences = preferences;
        this.playerInfo = playerInfo;

        this.panel = assetManager.get("ui/journal_panel.png");
        this.tabs = new ArrayList<Actor>();
        this.questItems = new ArrayList<QuestItem>();
        this.panelBrush = assetManager.get("ui/panel_light_brush.png");
        this.friendInvites = new ArrayList<FriendInvite>();
        this.friendListEntries = new ArrayList<FriendListEntry>();
    }

    /**
     * Inside the anonymous Group subclasses, a bare getX() refers to the inner group. This
     * accessor gives them the outer panel's position for their scissor rectangles.
     */
    private Group getPanel(){
        return this;
    }

    /**
     * Builds the quest, friends and rankings content, then the battles tab, with every size a
     * fraction of the new width and height. Each call creates and adds fresh groups. It must run
     * before setupTabButtons, whose tabChanged call uses the groups created here.
     */
    @Override
    public void setBounds(float x, float y, float width, float height) {
        super.setBounds(x, y, width, height);

        // Example: a 1000 by 800 panel puts the quest area at (50, 80) with size 900 by 560.
        float itemsX = getWidth() * 0.05f;
        float itemsY = getHeight() * 0.1f;
        float itemsW = getWidth() * 0.9f;
        float itemsH = getHeight() * 0.7f;

        this.itemsGroup = new Group() {
            @Override
            protected void drawChildren(Batch batch, float parentAlpha) {
                // clip children to the group's area
                Gdx.gl.glEnable(GL20.GL_SCISSOR_TEST);
                // glScissor works in window pixels, so the rectangle is the panel's position plus
                // this group's offset inside it.
                Gdx.gl.glScissor((int) (getPanel().getX() + getX()), (int) (getPanel().getY() + getY()), (int) getWidth(), (int) (getHeight() + 1));

                super.drawChildren(batch, parentAlpha);

                // Flushing sends the already batched, clipped sprites to the GPU while the scissor
                // test is still enabled. Without the flush they would be drawn later, after
                // clipping is turned off.
                batch.flush();
                Gdx.gl.glDisable(GL20.GL_SCISSOR_TEST);
            }
        };
        this.itemsGroup.setBounds(itemsX, itemsY, itemsW, itemsH);

        addActor(this.itemsGroup);

        Texture tabTexture = assetManager.get("ui/inventory_tab_button.png", Texture.class);
        float tabRatio = (float)tabTexture.getWidth() / tabTexture.getHeight();
        // These sizes apply to the two friends sub-tabs and to the height of the ranking tabs.
        // Example: an 800-high, 1000-wide panel gives 64 by 200 tabs at y 80.
        float tabHeight = getHeight() * 0.08f;
        float tabWidth = getWidth() * 0.2f;
        float tabX = getWidth() * 0.05f;
        float tabY = getHeight() * 0.1f;

        this.friendsTabGroup = new Group();
        this.leaderboardTabGroup = new Group();

        Actor tabList = new Actor(){
            @Override
            public void draw(Batch batch, float parentAlpha) {
                if(activeFriendsTab == 0) batch.draw(panelBrush, getX(), getY(), getWidth(), getHeight());
                fontGenerator.getFonts().fontTabTitleText.draw(batch, "FRIENDS", getX(), getY() + getHeight() * 0.55f, getWidth(), Align.center, false);
            }
        };
        // Switching sub-tab first clears the rows and shows the loader, then asks for fresh data.
        // The loader stays up until setFriendList delivers data while this sub-tab is still
        // active.
        tabList.addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                SoundsHelper.playSound(preferences, assetManager, "music/sounds/tap.wav", false);
                activeFriendsTab = 0;
                friendsTabChanged();
                if(journalPanelListener != null)
                    journalPanelListener.refreshFriendList();
                return true;
            }
        });

        tabList.setBounds(tabX, tabY, tabWidth, tabHeight);
        this.friendsTabGroup.addActor(tabList);

        Actor tabInvites = new Actor(){
            @Override
            public void draw(Batch batch, float parentAlpha) {
                if(activeFriendsTab == 1) batch.draw(panelBrush, getX(), getY(), getWidth(), getHeight());
                fontGenerator.getFonts().fontTabTitleText.draw(batch, "INVITES (" + friendInvites.size() + ")", getX(), getY() + getHeight() * 0.55f, getWidth(), Align.center, false);
            }
        };
        // Same flow as the FRIENDS sub-tab. Only setFriendInvites, called while activeFriendsTab
        // is 1, hides the loader again.
        tabInvites.addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                SoundsHelper.playSound(preferences, assetManager, "music/sounds/tap.wav", false);
                activeFriendsTab = 1;
                friendsTabChanged();
                if(journalPanelListener != null)
                    journalPanelListener.refreshFriendInvites();
                return true;
            }
        });

        tabInvites.setBounds(tabX + tabWidth, tabY, tabWidth, tabHeight);
        this.friendsTabGroup.addActor(tabInvites);

        float flX = getWidth() * 0.05f;
        float flY = getHeight() * 0.18f;
        float flW = getWidth() * 0.4f;
        float flH = getHeight() * 0.6f;

        this.friendListGroup = new Group(){
            @Override
            protected void drawChildren(Batch batch, float parentAlpha) {
                Gdx.gl.glEnable(GL20.GL_SCISSOR_TEST);
                Gdx.gl.glScissor((int) (getPanel().getX() + getX()), (int) (getPanel().getY() + getY()), (int) getWidth(), (int) (getHeight() + 1));

                super.drawChildren(batch, parentAlpha);

                batch.flush();
                Gdx.gl.glDisable(GL20.GL_SCISSOR_TEST);
            }

            @Override
            public void draw(Batch batch, float parentAlpha) {
                batch.draw(panelBrush, getX(), getY(), getWidth(), getHeight());

                if(activeFriendsTab == 0 && friendListEntries.size() == 0){
                    fontGenerator.getFonts().fontWorldViewObjectName.draw(batch, "No friends in your list yet.", getX(), getY() + getHeight() * 0.8f, getWidth(), Align.center, true);
                }else if(activeFriendsTab == 1 && friendInvites.size() == 0){
                    fontGenerator.getFonts().fontWorldViewObjectName.draw(batch, "You don't have any invites yet.", getX(), getY() + getHeight() * 0.8f, getWidth(), Align.center, true);
                }

                super.draw(batch, parentAlpha);
            }
        };
        this.friendListGroup.setBounds(flX, flY, flW, flH);
        this.friendsTabGroup.addActor(friendListGroup);

        TextInput input = new TextInput(preferences, fontGenerator, assetManager);
        float txtWidth = flW * 0.7f;
        float txtHeight = flH * 0.15f;
        float txtX = flX + 0.01f * flW;
        // Places the text field at the top of the list area. Example: flH 480 gives txtHeight 72
        // and txtY = flY + 465.6 - 72, so its top sits 3% below the list's top edge.
        float txtY = 0.97f * flH + flY - txtHeight;
        input.setBounds(txtX, txtY, txtWidth, txtHeight);

        ActionButton btnSendRequest = new ActionButton(fontGenerator, assetManager, preferences);
        btnSendRequest.setText("Invite");
        // Sends whatever the field holds, with no check on its content, then clears the field
        // whether or not a listener is set.
        btnSendRequest.setClickedListener(new EventCompleteListener() {
            @Override
            public void eventComplete() {
                if(journalPanelListener != null){
                    journalPanelListener.sendFriendRequest(input.getText());
                }
                input.setText("");
            }
        });

        // The Invite button sits directly right of the field and takes 20% of the list width, so
        // field and button together span 0.01 to 0.91 of it.
        float btnSendX = txtX + txtWidth;
        float btnSendY = txtY;
        float btnSendWidth = flW * 0.2f;
        btnSendRequest.setBounds(btnSendX, btnSendY, btnSendWidth, txtHeight);

        this.friendsTabGroup.addActor(input);
        this.friendsTabGroup.addActor(btnSendRequest);

        float chX = getWidth() * 0.55f;
        float chY = getHeight() * 0.1f;
        float chW = getWidth() * 0.4f;
        float chH = getHeight() * 0.7f;

        this.recordGroup = new Group(){
            @Override
            public void draw(Batch batch, float parentAlpha) {
                if(selectedFriend != null){
                    fontGenerator.getFonts().fontEndBattle.draw(batch, selectedFriend.Friend + "'s player record", getX(), getY() + getHeight());
                    fontGenerator.getFonts().fontAbilityDescription.draw(batch,
                            "Max Level: " + selectedFriend.Record.MaxLevel +
                                    "\nWins: " + selectedFriend.Record.Wins +
                                    "\nLosses: " + selectedFriend.Record.Losses +
                                    "\nSteps: " + selectedFriend.Record.Steps +
                                    "\nGold: " + selectedFriend.Record.Gold, getX(), getY() + 0.8f * getHeight());
                }

                super.draw(batch, parentAlpha);
            }
        };
        this.recordGroup.setBounds(chX, chY, chW, chH);

        Texture attackIconTexture = assetManager.get("ui/icon_attack.png");
        Texture attackIconActiveTexture = assetManager.get("ui/icon_attack_active.png");

        Actor attackIcon = new Actor(){
            @Override
            public void draw(Batch batch, float parentAlpha) {
                batch.draw(attackIconActive ? attackIconActiveTexture : attackIconTexture, getX(), getY(), getWidth(), getHeight());
            }
        };
        // Returning true from touchDown makes scene2d send the matching touchUp to this listener,
        // which restores the normal texture. touchDown reads selectedFriend directly, relying on
        // the record group becoming visible only after RECORD has set it.
        attackIcon.addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                attackIconActive = true;
                journalPanelListener.battleFriend(selectedFriend.Friend);
                return true;
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                attackIconActive = false;
            }
        });

        // Centres the attack icon near the bottom of the record area. Example: a 400-wide group
        // gives an 80 px icon at x = 200 - 40 = 160.
        float iconSize = recordGroup.getWidth() * 0.2f;
        float iconX =  recordGroup.getWidth() * 0.5f - 0.5f * iconSize;
        float iconY =  recordGroup.getHeight() * 0.01f;
        attackIcon.setBounds(iconX, iconY, iconSize, iconSize);
        this.recordGroup.addActor(attackIcon);

        this.friendsTabGroup.addActor(recordGroup);

        Texture chatIconTexture = assetManager.get("ui/icon_chat.png");
        Texture chatIconActiveTexture = assetManager.get("ui/icon_chat_active.png");

        Actor chatIcon = new Actor(){
            @Override
            public void draw(Batch batch, float parentAlpha) {
                batch.draw(chatIconActive? chatIconActiveTexture : chatIconTexture, getX(), getY(), getWidth(), getHeight());
            }
        };
        // Same press handling as the attack icon. This one opens the chat panel for the selected
        // friend when a listener is set.
        chatIcon.addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                chatIconActive = true;
                if(journalPanelListener != null)
                    journalPanelListener.showChatPanel(selectedFriend.Friend);
                return true;
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                chatIconActive = false;
            }
        });

        float chatIconSize = recordGroup.getWidth() * 0.2f;
        // Example: a 400-wide group gives an 80 px icon at x = 80 - 16 = 64, left of the attack
        // icon at 160.
        float chatIconX =  recordGroup.getWidth() * 0.2f - 0.2f * chatIconSize;
        float chatIconY =  recordGroup.getHeight() * 0.01f;
        chatIcon.setBounds(chatIconX, chatIconY, chatIconSize, chatIconSize);
        this.recordGroup.addActor(chatIcon);

        addActor(friendsTabGroup);

        this.friendListloader = new Loader(assetManager);
        this.friendListloader.setVisible(false);
        // Width is read after setHeightScale, so the horizontal centring uses whatever width the
        // loader has after scaling.
        this.friendListloader.setHeightScale(this.friendListGroup.getHeight() * 0.2f);
        this.friendListloader.setPosition(
                this.friendListGroup.getX() + this.friendListGroup.getWidth() * 0.5f - this.friendListloader.getWidth() * 0.5f,
                this.friendListGroup.getY() + this.friendListGroup.getHeight() * 0.5f);

        this.friendsTabGroup.addActor(this.friendListloader);

        float lbX = getWidth() * 0.1f;
        float lbY = getHeight() * 0.05f;
        float lbW = getWidth() * 0.8f;
        float lbH = getHeight() * 0.65f;

        this.leaderboardGroup = new ScrollableGroup(assetManager);
        // Reaching the bottom of the scroll group requests the next page through
        // loadMoreLeaderboard.
        this.leaderboardGroup.setScrolledToBottomListener(new EventCompleteListener() {
            @Override
            public void eventComplete() {
                loadMoreLeaderboard();
            }
        });
        this.leaderboardGroup.setItemHeight(0.3f * lbH);
        // Hands over the panel's position as it is during this setBounds call. A later move of the
        // panel does not update it unless setBounds runs again.
        this.leaderboardGroup.setParentPosition(getX(), getY());
        this.leaderboardGroup.setBounds(lbX, lbY, lbW, lbH);
        this.leaderboardTabGroup.addActor(this.leaderboardGroup);

        // Four ranking tabs, each 10% of the width, sit side by side from 10% of the width at 72%
        // of the height. Example: a 1000-wide panel puts them at x 100, 200, 300 and 400.
        float lbTabWidth = getWidth() * 0.1f;
        float lbTabX = getWidth() * 0.1f;
        float lbTabY = getHeight() * 0.72f;
        Actor tabWins = new Actor() {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                if(leaderboardType.equals("wins")) batch.draw(panelBrush, getX(), getY(), getWidth(), getHeight());
                fontGenerator.getFonts().fontTabTitleText.draw(batch, "WINS", getX(), getY() + getHeight() * 0.55f, getWidth(), Align.center, false);
            }
        };
        // Choosing a ranking type starts again from page 0 through refreshLeaderboard. The
        // highlight then follows leaderboardType, which setLeaderboardData later overwrites with
        // the type the data reports.
        tabWins.addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                SoundsHelper.playSound(preferences, assetManager, "music/sounds/tap.wav", false);
                leaderboardType = "wins";
                refreshLeaderboard();
                return true;
            }
        });

        tabWins.setBounds(lbTabX, lbTabY, lbTabWidth, tabHeight);
        this.leaderboardTabGroup.addActor(tabWins);

        Actor tabGold = new Actor() {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                if (leaderboardType.equals("gold")) batch.draw(panelBrush, getX(), getY(), getWidth(), getHeight());
                fontGenerator.getFonts().fontTabTitleText.draw(batch, "GOLD", getX(), getY() + getHeight() * 0.55f, getWidth(), Align.center, false);
            }
        };
        tabGold.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                SoundsHelper.playSound(preferences, assetManager, "music/sounds/tap.wav", false);
                leaderboardType = "gold";
                refreshLeaderboard();
                return true;
            }
        });
        tabGold.setBounds(lbTabX + lbTabWidth, lbTabY, lbTabWidth, tabHeight);
        this.leaderboardTabGroup.addActor(tabGold);

        Actor tabSteps = new Actor() {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                if (leaderboardType.equals("steps")) batch.draw(panelBrush, getX(), getY(), getWidth(), getHeight());
                fontGenerator.getFonts().fontTabTitleText.draw(batch, "STEPS", getX(), getY() + getHeight() * 0.55f, getWidth(), Align.center, false);
            }
        };
        tabSteps.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                SoundsHelper.playSound(preferences, assetManager, "music/sounds/tap.wav", false);
                leaderboardType = "steps";
                refreshLeaderboard();
                return true;
            }
        });
        tabSteps.setBounds(2.0f * lbTabWidth + lbTabX, lbTabY, lbTabWidth, tabHeight);
        this.leaderboardTabGroup.addActor(tabSteps);

        Actor tabLosses = new Actor() {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                if (leaderboardType.equals("losses")) batch.draw(panelBrush, getX(), getY(), getWidth(), getHeight());
                fontGenerator.getFonts().fontTabTitleText.draw(batch, "DEFEATS", getX(), getY() + getHeight() * 0.55f, getWidth(), Align.center, false);
            }
        };
        tabLosses.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                SoundsHelper.playSound(preferences, assetManager, "music/sounds/tap.wav", false);
                leaderboardType = "losses";
                refreshLeaderboard();
                return true;
            }
        });

        tabLosses.setBounds(3.0f * lbTabWidth + lbTabX, lbTabY, lbTabWidth, tabHeight);
        this.leaderboardTabGroup.addActor(tabLosses);

        addActor(this.leaderboardTabGroup);

        setupBattlesTab();
    }

    /**
     * Lays out the battles tab. The left half holds the single-battle toggle. The right half
     * stacks four groups (currency, size, status, won) and a loader in the same space, and
     * toggleTournamentStage shows at most one of those groups.
     */
    private void setupBattlesTab(){
        float btX = getWidth() * 0.05f;
        float btY = getHeight() * 0.1f;
        float btW = getWidth() * 0.9f;
        float btH = getHeight() * 0.8f;

        this.battlesTabGroup = new Group(){
            // Draws two brush panels, each 49% wide with a 2% gap between them, with headings
            // above them. The prompt under the right panel appears only in stage 1.
            public void draw(Batch batch, float parentAlpha) {
                batch.draw(panelBrush, getX(), getY(), getWidth() * 0.49f, getHeight() * 0.7f);
                fontGenerator.getFonts().fontAbilityDescription.draw(batch, "SINGLE BATTLE", getX(), getY() + getHeight() * 0.8f, getWidth() * 0.49f, Align.center, false);

                batch.draw(panelBrush, getX() + getWidth() * 0.51f, getY(), getWidth() * 0.49f, getHeight() * 0.7f);
                fontGenerator.getFonts().fontAbilityDescription.draw(batch, "TOURNAMENTS", getX() + getWidth() * 0.51f, getY() + getHeight() * 0.8f, getWidth() * 0.49f, Align.center, false);

                fontGenerator.getFonts().fontCharacterName.draw(batch, lookingForBattle ? "Looking for an opponent..." : "Tap to look for battle", getX(), getY() + getHeight() * 0.2f, getWidth() * 0.49f, Align.center, true);

                if(tournamentStage == 1){
                    fontGenerator.getFonts().fontCharacterName.draw(batch, "Select tournament type", getX() + getWidth() * 0.51f, getY() + getHeight() * 0.2f, getWidth() * 0.49f, Align.center, true);
                }

                super.draw(batch, parentAlpha);
            }
        };
        this.battlesTabGroup.setBounds(btX, btY, btW, btH);

        Texture attackIconTexture = assetManager.get("ui/icon_attack.png");
        Texture attackIconActiveTexture = assetManager.get("ui/icon_attack_active.png");

        float pvpIconSize = btH * 0.3f;
        float ttIconSize = btH * 0.3f;
        float tnIconSize = btH * 0.25f;

        Actor pvpIcon = new Actor(){
            @Override
            public void draw(Batch batch, float parentAlpha) {
                batch.draw(lookingForBattle? attackIconActiveTexture : attackIconTexture, getX(), getY(), getWidth(), getHeight());
            }
        };
        // Flips the queue flag and reports the new value to pvpModeListener. Without a listener
        // only the local icon and text change. setLookingForBattle lets outside code set the flag
        // without this notification.
        pvpIcon.addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                lookingForBattle = !lookingForBattle;
                if(pvpModeListener != null)
                    pvpModeListener.pvpMode(lookingForBattle);
                return true;
            }
        });

        // Centres the icon horizontally on the left half (0.245 of the width) and a little below
        // the middle. Example: btW 900 and btH 640 give a 192 px icon at x 124.5, y 185.6.
        pvpIcon.setBounds(0.245f * btW - 0.5f * pvpIconSize,0.5f * btH - 0.7f * pvpIconSize, pvpIconSize, pvpIconSize);
        this.battlesTabGroup.addActor(pvpIcon);

        this.tournamentTypeGroup = new Group();

        Texture ttBg = assetManager.get("ui/inventory_item_icon.png", Texture.class);
        Texture ttBgActive = assetManager.get("ui/inventory_item_active_icon.png", Texture.class);

        Texture ttGoldTexture = assetManager.get("ui/gold_icon.png", Texture.class);
        // These width-to-height ratios let the currency icons scale without stretching. Example: a
        // 64 by 48 gold texture has a ratio of about 1.33, so a 100 px button draws it 40 wide and
        // 30 high.
        float ttGRatio = (float)ttGoldTexture.getWidth() / ttGoldTexture.getHeight();

        Texture ttDiamondTexture = assetManager.get("ui/diamond_icon.png", Texture.class);
        float ttDRatio = (float)ttDiamondTexture.getWidth() / ttDiamondTexture.getHeight();

        Actor ttGold = new Actor(){
            @Override
            public void draw(Batch batch, float parentAlpha) {
                batch.draw(ttBg, getX(), getY(), getWidth(), getHeight());
                if(ttGoldPressed) batch.draw(ttBgActive, getX(), getY(), getWidth(), getHeight());
                float goldWidth = getWidth() * 0.4f;
                float goldHeight = goldWidth / ttGRatio;
                batch.draw(ttGoldTexture, getX() + getWidth() * 0.5f - goldWidth * 0.5f, getY() + getHeight() * 0.5f - goldHeight * 0.5f, goldWidth, goldHeight);
            }
        };
        // Picking gold stores type 1 and moves straight to stage 2, the size selection.
        ttGold.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                ttGoldPressed = true;
                selectedTournamentType = 1;
                toggleTournamentStage(2);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                ttGoldPressed = false;
            }
        });
        // The gold button ends at 0.74 of the width and the diamonds button starts at 0.77, so the
        // pair sits about the right half's centre at 0.755.
        ttGold.setBounds(0.74f * btW - ttIconSize,0.5f * btH - 0.7f * ttIconSize, ttIconSize, ttIconSize);
        this.tournamentTypeGroup.addActor(ttGold);

        Actor ttDiamonds = new Actor(){
            @Override
            public void draw(Batch batch, float parentAlpha) {
                batch.draw(ttBg, getX(), getY(), getWidth(), getHeight());
                if(ttDiamondsPressed) batch.draw(ttBgActive, getX(), getY(), getWidth(), getHeight());
                float dWidth = getWidth() * 0.5f;
                float dHeight = dWidth / ttDRatio;
                batch.draw(ttDiamondTexture, getX() + getWidth() * 0.5f - dWidth * 0.5f, getY() + getHeight() * 0.5f - dHeight * 0.5f, dWidth, dHeight);
            }
        };
        // Picking diamonds stores type 2 and moves to stage 2, as the gold button does for type 1.
        ttDiamonds.addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                ttDiamondsPressed = true;
                selectedTournamentType = 2;
                toggleTournamentStage(2);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                ttDiamondsPressed = false;
            }
        });
        ttDiamonds.setBounds(0.77f * btW,0.5f * btH - 0.7f * ttIconSize, ttIconSize, ttIconSize);
        this.tournamentTypeGroup.addActor(ttDiamonds);

        this.battlesTabGroup.addActor(this.tournamentTypeGroup);

        this.tournamentGroup = new Group();

        Texture tourneyTexture = assetManager.get("ui/icon_tournament.png", Texture.class);
        Texture tourneyActiveTexture = assetManager.get("ui/icon_tournament_active.png", Texture.class);

        Actor ttTour4 = new Actor(){
            @Override
            public void draw(Batch batch, float parentAlpha) {
                batch.draw(ttTour4Pressed ? tourneyActiveTexture : tourneyTexture, getX(), getY(), getWidth(), getHeight());
                fontGenerator.getFonts().fontTournamentNumbers.draw(batch, "4", getX(), getY() + getHeight() * 0.6f, getWidth(), Align.center, false);
                // Uses entries [0] and [1] when selectedTournamentType is 1, and [2] and [3]
                // otherwise. The labels sit just below the button, to the right of the currency
                // icon drawn next.
                fontGenerator.getFonts().fontTabTitleText.draw(batch, ((prices4 != null) ? (selectedTournamentType == 1 ? prices4[0] + " entry fee" : prices4[2] + " entry fee") : (selectedTournamentType == 1 ? "30 entry fee" : "1 entry fee")), getX() + getWidth() * 0.22f, getY() - getHeight() * 0.05f, getWidth(), Align.left, false);
                fontGenerator.getFonts().fontTabTitleText.draw(batch, ((prices4 != null) ? (selectedTournamentType == 1 ? prices4[1] + " win prize" : prices4[3] + " win prize") : (selectedTournamentType == 1 ? "150 win prize" : "3 win prize")), getX() + getWidth() * 0.22f, getY() - getHeight() * 0.15f, getWidth(), Align.left, false);

                float iconWidth = getWidth() * 0.2f;
                float iconHeight = iconWidth / (selectedTournamentType == 1 ? ttGRatio : ttDRatio);
                // The currency icon sits under the button's left edge, beside the fee text. Its
                // vertical offset differs per currency to line up with the text.
                batch.draw(selectedTournamentType == 1 ? ttGoldTexture : ttDiamondTexture, getX(), getY() - (selectedTournamentType == 1 ? 0.27f :  0.24f) * getHeight(), iconWidth, iconHeight);

            }
        };
        ttTour4.addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                ttTour4Pressed = true;
                return true;
            }

            // The join request is sent on release rather than on press. The loader then replaces
            // all stage groups until showTournamentStatus calls setLoadingTournaments(false). The
            // first argument is true for diamond tournaments.
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                ttTour4Pressed = false;
                setLoadingTournaments(true);
                journalPanelListener.joinTournament(selectedTournamentType == 2, 4);
            }
        });
        ttTour4.setBounds(0.755f * btW - 0.5f * tnIconSize,0.5f * btH - 0.5f * tnIconSize, tnIconSize, tnIconSize);
        this.tournamentGroup.addActor(ttTour4);

        Actor ttTour8 = new Actor(){
            @Override
            public void draw(Batch batch, float parentAlpha) {
                batch.draw(ttTour8Pressed ? tourneyActiveTexture : tourneyTexture, getX(), getY(), getWidth(), getHeight());
                fontGenerator.getFonts().fontTournamentNumbers.draw(batch, "8", getX(), getY() + getHeight() * 0.6f, getWidth(), Align.center, false);
                fontGenerator.getFonts().fontTabTitleText.draw(batch, ((prices8 != null) ? (selectedTournamentType == 1 ? prices8[0] + " entry fee" : prices8[2] + " entry fee") : (selectedTournamentType == 1 ? "50 entry fee" : "3 entry fee")), getX() + getWidth() * 0.22f, getY() - getHeight() * 0.05f, getWidth(), Align.left, false);
                fontGenerator.getFonts().fontTabTitleText.draw(batch, ((prices8 != null) ? (selectedTournamentType == 1 ? prices8[1] + " win prize" : prices8[3] + " win prize") : (selectedTournamentType == 1 ? "400 win prize" : "10 win prize")), getX() + getWidth() * 0.22f, getY() - getHeight() * 0.15f, getWidth(), Align.left, false);

                float iconWidth = getWidth() * 0.2f;
                float iconHeight = iconWidth / (selectedTournamentType == 1 ? ttGRatio : ttDRatio);
                batch.draw(selectedTournamentType == 1 ? ttGoldTexture : ttDiamondTexture, getX(), getY() - (selectedTournamentType == 1 ? 0.27f :  0.24f) * getHeight(), iconWidth, iconHeight);

            }
        };
        ttTour8.addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                ttTour8Pressed = true;
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                ttTour8Pressed = false;
                setLoadingTournaments(true);
                journalPanelListener.joinTournament(selectedTournamentType == 2, 8);
            }
        });
        // The 8-player button sits at the lower left of the right half and the 16-player one at
        // the lower right, both under the centred 4-player button.
        ttTour8.setBounds(0.55f * btW,0.15f * btH, tnIconSize, tnIconSize);
        this.tournamentGroup.addActor(ttTour8);

        Actor ttTour16 = new Actor(){
            @Override
            public void draw(Batch batch, float parentAlpha) {
                batch.draw(ttTour16Pressed ? tourneyActiveTexture : tourneyTexture, getX(), getY(), getWidth(), getHeight());
                fontGenerator.getFonts().fontTournamentNumbers.draw(batch, "16", getX(), getY() + getHeight() * 0.6f, getWidth(), Align.center, false);
                fontGenerator.getFonts().fontTabTitleText.draw(batch, ((prices16 != null) ? (selectedTournamentType == 1 ? prices16[0] + " entry fee" : prices16[2] + " entry fee") : (selectedTournamentType == 1 ? "100 entry fee" : "5 entry fee")), getX() + getWidth() * 0.22f, getY() - getHeight() * 0.05f, getWidth(), Align.left, false);
                fontGenerator.getFonts().fontTabTitleText.draw(batch, ((prices16 != null) ? (selectedTournamentType == 1 ? prices16[1] + " win prize" : prices16[3] + " win prize") : (selectedTournamentType == 1 ? "1000 win prize" : "20 win prize")), getX() + getWidth() * 0.22f, getY() - getHeight() * 0.15f, getWidth(), Align.left, false);

                float iconWidth = getWidth() * 0.2f;
                float iconHeight = iconWidth / (selectedTournamentType == 1 ? ttGRatio : ttDRatio);
                batch.draw(selectedTournamentType == 1 ? ttGoldTexture : ttDiamondTexture, getX(), getY() - (selectedTournamentType == 1 ? 0.27f :  0.24f) * getHeight(), iconWidth, iconHeight);
            }
        };
        ttTour16.addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                ttTour16Pressed = true;
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                ttTour16Pressed = false;
                setLoadingTournaments(true);
                journalPanelListener.joinTournament(selectedTournamentType == 2, 16);
            }
        });
        ttTour16.setBounds(0.96f * btW - tnIconSize,0.15f * btH, tnIconSize, tnIconSize);
        this.tournamentGroup.addActor(ttTour16);

        ActionButton btnBack = new ActionButton(fontGenerator, assetManager, preferences);
        btnBack.setText("Back");
        // Back returns to the currency choice. The previous selectedTournamentType is kept until
        // another currency is tapped.
        btnBack.setByHeight(0.7f * btW, 0.05f * btH, 0.1f * btH);
        btnBack.setClickedListener(new EventCompleteListener() {
            @Override
            public void eventComplete() {
                toggleTournamentStage(1);
            }
        });
        this.tournamentGroup.addActor(btnBack);

        this.battlesTabGroup.addActor(this.tournamentGroup);

        // Covers the whole battles tab, but its text is placed in the right half. The text is
        // drawn after the children, and the waiting line appears only while in a tournament with
        // no message yet.
        this.tournamentStatusGroup = new Group(){
            @Override
            public void draw(Batch batch, float parentAlpha) {
                super.draw(batch, parentAlpha);
                if(tournamentInProgress && tournamentStatusMessage == null){
                    fontGenerator.getFonts().fontCharacterName.draw(batch, "Waiting for tournament info...", getX() + getWidth() * 0.51f, getY() + getHeight() * 0.4f, getWidth() * 0.49f, Align.center,true);
                }
                if(tournamentStatusMessage != null){
                    fontGenerator.getFonts().fontCharacterName.draw(batch, tournamentStatusMessage, getX() + getWidth() * 0.51f, getY() + getHeight() * 0.4f, getWidth() * 0.49f, Align.center,true);
                }
            }
        };
        ActionButton btnLeave = new ActionButton(fontGenerator, assetManager, preferences);
        btnLeave.setText("Leave");
        btnLeave.setByHeight(0.7f * btW, 0.05f * btH, 0.1f * btH);
        // tournamentInProgress is cleared before the stage change, so a later tabChanged opens
        // stage 1 instead of the status view.
        btnLeave.setClickedListener(new EventCompleteListener() {
            @Override
            public void eventComplete() {
                tournamentInProgress = false;
                journalPanelListener.leaveTournament();
                toggleTournamentStage(1);
            }
        });
        this.tournamentStatusGroup.addActor(btnLeave);

        this.tournamentStatusGroup.setBounds(0, 0, btW, btH);
        this.battlesTabGroup.addActor(this.tournamentStatusGroup);

        this.tournamentLoader = new Loader(assetManager);
        this.tournamentLoader.setHeightScale(0.15f * btH);
        // Centres the loader horizontally on the right half, at 30% of the tab height.
        this.tournamentLoader.setPosition(0.755f * btW - this.tournamentLoader.getWidth() * 0.5f, 0.3f * btH);
        this.tournamentLoader.setVisible(false);
        this.battlesTabGroup.addActor(this.tournamentLoader);

        this.tournamentWonGroup = new Group(){
            @Override
            public void draw(Batch batch, float parentAlpha) {
                super.draw(batch, parentAlpha);
                fontGenerator.getFonts().fontCharacterName.draw(batch, "You have won the tournament! Tap below to claim your reward.",  getX() + getWidth() * 0.53f, getY() + getHeight() * 0.55f, getWidth() * 0.47f, Align.center,true);

                // A diamond icon is 6% of the height and a gold icon 7%, each with its width from
                // the texture ratio. Example: height 640 and a gold ratio of 1.33 give about 44.8
                // by 59.6.
                float iconHeight = tournamentRewardDiamond ? getHeight() * 0.06f :  getHeight() * 0.07f;
                float iconWidth = iconHeight * (tournamentRewardDiamond ? ttDRatio : ttGRatio);
                batch.draw(tournamentRewardDiamond ? ttDiamondTexture : ttGoldTexture, getX() + (tournamentRewardDiamond ? 0.69f : 0.70f) * getWidth(), getY() + getHeight() * 0.2f, iconWidth, iconHeight);

                fontGenerator.getFonts().fontCharacterName.draw(batch, "" + tournamentRewardAmount, getX() + getWidth() * 0.73f, getY() + getHeight() * 0.25f);
            }
        };
        this.tournamentWonGroup.setBounds(0, 0, btW, btH);

        ActionButton btnClaim = new ActionButton(fontGenerator, assetManager, preferences);
        btnClaim.setText("Claim");
        btnClaim.setByHeight(0.7f * btW, 0.05f * btH, 0.1f * btH);
        // The reward is added to the local player data. The amount is zeroed before
        // toggleTournamentStage(1), since any positive amount would force stage 4 again.
        btnClaim.setClickedListener(new EventCompleteListener() {
            @Override
            public void eventComplete() {
                if(tournamentRewardDiamond){
                    playerInfo.Diamonds += tournamentRewardAmount;
                }else{
                    playerInfo.Gold += tournamentRewardAmount;
                }

                tournamentRewardAmount = 0;
                toggleTournamentStage(1);
            }
        });
        this.tournamentWonGroup.addActor(btnClaim);

        this.battlesTabGroup.addActor(this.tournamentWonGroup);

        addActor(this.battlesTabGroup);
    }

    /**
     * While loading, only the loader is visible. Ending the load shows the last stage again
     * through toggleTournamentStage, which also hides the loader.
     */
    private void setLoadingTournaments(boolean isLoading){
        this.tournamentLoader.setVisible(isLoading);

        if(isLoading){
            this.tournamentTypeGroup.setVisible(false);
            this.tournamentGroup.setVisible(false);
            this.tournamentStatusGroup.setVisible(false);
            this.tournamentWonGroup.setVisible(false);
        }else{
            toggleTournamentStage(this.tournamentStage);
        }
    }

    public void toggleTournamentStage(int stage){
        this.tournamentLoader.setVisible(false);

        // an unclaimed reward always takes precedence
        if(this.tournamentRewardAmount > 0){
            stage = 4;
        }
        this.tournamentStage = stage;
        this.tournamentTypeGroup.setVisible(false);
        this.tournamentGroup.setVisible(false);
        this.tournamentStatusGroup.setVisible(false);
        this.tournamentWonGroup.setVisible(false);

        // A stage outside 1 to 4 leaves all four groups hidden.
        if(stage == 1){
            this.tournamentTypeGroup.setVisible(true);
        }
        else if(stage == 2){
            this.tournamentGroup.setVisible(true);
        }
        else if(stage == 3){
            this.tournamentStatusGroup.setVisible(true);
        }
        else if(stage == 4){
            this.tournamentWonGroup.setVisible(true);
        }

    }

    /**
     * Expects "currency,amount", for example "true,25" for 25 diamonds. Boolean.parseBoolean
     * returns true only for "true" in any case, so any other first field means gold. A non-integer
     * amount makes Integer.parseInt throw NumberFormatException, and a missing field throws
     * ArrayIndexOutOfBoundsException.
     */
    public void showTournamentReward(String data){
        String[] splitData = data.split(",");

        tournamentInProgress = false;
        tournamentRewardAmount = Integer.parseInt(splitData[1]);
        tournamentRewardDiamond = Boolean.parseBoolean(splitData[0]);

        toggleTournamentStage(4);
    }

    public void setPvpModeListener(PvPModeListener listener){
        this.pvpModeListener = listener;
    }

    /**
     * Updates only the local flag and does not call pvpModeListener.
     */
    public void setLookingForBattle(boolean lookingForBattle){
        this.lookingForBattle = lookingForBattle;
    }

    /**
     * Drops the current rows and shows the loader. The matching setter hides the loader once data
     * for the active sub-tab arrives.
     */
    private void friendsTabChanged(){
        this.friendListGroup.clearChildren();
        this.friendListloader.setVisible(true);
    }

    /**
     * The empty message is drawn before the children, so tab content and buttons stay on top of
     * it. It shows only on the quests tab when no quest rows exist.
     */
    public void draw(Batch batch, float parentAlpha){
        batch.draw(this.panel, getX(), getY(), getWidth(), getHeight());

        if(this.questItems == null || (this.questItems.size() == 0 && this.activeTab == 0)){
            fontGenerator.getFonts().fontWorldViewObjectName.draw(batch, "No quests available right now.", getX(), getY() + getHeight() * 0.8f, getWidth(), Align.center, false);
        }

        super.draw(batch, parentAlpha);
    }

    /**
     * Hides all five content groups, including the record view, then shows the one for activeTab.
     * Tabs 1 and 3 call journalPanelListener without a null check, so setJournalPanelListener must
     * be called before those tabs are opened.
     */
    private void tabChanged(){

        this.friendsTabGroup.setVisible(false);
        this.itemsGroup.setVisible(false);
        this.recordGroup.setVisible(false);
        this.leaderboardTabGroup.setVisible(false);
        this.battlesTabGroup.setVisible(false);

        if(this.activeTab == 0){
            this.itemsGroup.setVisible(true);
        }
        else if(this.activeTab == 1){
            this.friendsTabGroup.setVisible(true);
            // Opening the friends tab always starts on the list sub-tab. Both lists are requested,
            // so the INVITES count is current too.
            this.activeFriendsTab = 0;
            friendsTabChanged();

            this.journalPanelListener.refreshFriendList();
            this.journalPanelListener.refreshFriendInvites();
        }
        else if(this.activeTab == 2){
            this.leaderboardTabGroup.setVisible(true);
            this.leaderboardGroup.showLoader(true);
            this.leaderboardType = "wins";
            this.refreshLeaderboard();
        }
        else if(this.activeTab == 3){
            this.battlesTabGroup.setVisible(true);
            // A tournament still in progress reopens the status view, otherwise the currency
            // choice. Either way fresh tournament info is requested.
            toggleTournamentStage(tournamentInProgress ? 3 : 1);
            journalPanelListener.requestTournamentInfo();
        }
    }

    /**
     * Requests the next page at offset leaderboardPage times leaderboardPageSize. Example: the
     * third page (leaderboardPage 2) asks for 6 rows starting at row 12.
     */
    public void loadMoreLeaderboard(){
        this.leaderboardPage ++;
        if(this.journalPanelListener != null){
            this.leaderboardGroup.showLoader(true);
            this.journalPanelListener.refreshLeaderboard(leaderboardType, this.leaderboardPageSize, this.leaderboardPage * this.leaderboardPageSize);
        }
    }

    /**
     * Resets to page 0 and empties the list before asking for the first 6 rows of the current
     * leaderboardType.
     */
    public void refreshLeaderboard(){
        this.leaderboardPage = 0;
        this.leaderboardGroup.clearChildren();
        if(this.journalPanelListener != null){
            this.leaderboardGroup.showLoader(true);
            this.journalPanelListener.refreshLeaderboard(leaderboardType, this.leaderboardPageSize, this.leaderboardPage * this.leaderboardPageSize);
        }
    }

    /**
     * Replaces the shown rows with this page's entries and hides the loader. The type is taken
     * from the data, so the highlighted ranking tab follows the server's answer.
     */
    public void setLeaderboardData(Leaderboard data){
        this.leaderboardType = data.Type;
        this.currentLeaderboardData = data;

        this.leaderboardGroup.clearChildren();
        this.leaderboardGroup.showLoader(false);

        // The rank index passed to each LeaderboardItem starts from the child count after clearing
        // and increases by one per entry.
        int i = this.leaderboardGroup.getChildrenCount();

        // More pages may be requested only while the server total is larger than the number of
        // rows in the list once this page is added.
        this.leaderboardGroup.setCanLoadMore(data.Total > this.leaderboardGroup.getChildrenCount() + data.Entries.length);

        float itemH = this.leaderboardGroup.getHeight() * 0.3f;
        // A last-item position of -1 means no previous row, so the first row goes at the top.
        // Otherwise rows continue below the last one, each 30% of the list height.
        float itemY = (this.leaderboardGroup.getLastItemY() == -1.0f) ? this.leaderboardGroup.getHeight() - itemH : this.leaderboardGroup.getLastItemY() - itemH;

        for (LeaderboardEntry entry : data.Entries) {
            LeaderboardItem item = new LeaderboardItem(entry, this.fontGenerator, this.assetManager, this.preferences, i, data.Type);
            item.setBounds(0, itemY, this.leaderboardGroup.getWidth(), itemH);
            itemY -= itemH;
            i ++;
            this.leaderboardGroup.addActor(item);
        }
    }

    /**
     * Adds the four top tab buttons and applies the current tab. It must run after setBounds,
     * because tabChanged uses the content groups created there.
     */
    public void setupTabButtons() {

        Texture tabTexture = assetManager.get("ui/inventory_tab_button.png", Texture.class);
        Texture activeTabTexture = assetManager.get("ui/inventory_tab_button_active.png", Texture.class);
        float tabRatio = (float)tabTexture.getWidth() / tabTexture.getHeight();
        float tabHeight = getHeight() * 0.12f;
        // Tab width follows the texture's aspect ratio, reduced by 10%. Example: a 200 by 80
        // texture on an 800-high panel gives 96 high and 96 * 2.5 * 0.9 = 216 wide.
        float tabWidth = tabHeight * tabRatio * 0.9f;
        float tabX = getWidth() * 0.08f;
        float tabY = getHeight() * 0.84f;

        Actor questsButton = new Actor(){
            @Override
            public void draw(Batch batch, float parentAlpha) {
                batch.draw(activeTab == 0 ? activeTabTexture : tabTexture, getX(), getY(), getWidth(), getHeight());
                fontGenerator.getFonts().fontTabTitleText.draw(batch, activeTab == 0 ? FontHelper.getColoredString("QUESTS", "#000000") : "QUESTS", getX(), getY() + getHeight() * 0.55f, getWidth(), Align.center, false);
            }
        };
        questsButton.setBounds(tabX, tabY, tabWidth, tabHeight);
        questsButton.addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                activeTab = 0;
                SoundsHelper.playSound(preferences, assetManager, "music/sounds/tap.wav", false);
                tabChanged();
                // Returning false lets the event continue and means no touchUp is delivered, which
                // these buttons do not need.
                return false;
            }
        });
        addActor(questsButton);
        tabs.add(questsButton);

        Actor friendsButton = new Actor(){
            @Override
            public void draw(Batch batch, float parentAlpha) {
                batch.draw(activeTab == 1 ? activeTabTexture : tabTexture, getX(), getY(), getWidth(), getHeight());
                fontGenerator.getFonts().fontTabTitleText.draw(batch, activeTab == 1 ? FontHelper.getColoredString("FRIENDS", "#000000") : "FRIENDS", getX(), getY() + getHeight() * 0.55f, getWidth(), Align.center, false);
            }
        };
        friendsButton.setBounds(tabX + tabWidth, tabY, tabWidth, tabHeight);
        friendsButton.addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                activeTab = 1;
                SoundsHelper.playSound(preferences, assetManager, "music/sounds/tap.wav", false);
                tabChanged();
                return false;
            }
        });
        addActor(friendsButton);
        tabs.add(friendsButton);

        Actor tabRankings = new Actor(){
            @Override
            public void draw(Batch batch, float parentAlpha) {
                batch.draw(activeTab == 2 ? activeTabTexture : tabTexture, getX(), getY(), getWidth(), getHeight());
                fontGenerator.getFonts().fontTabTitleText.draw(batch, activeTab == 2 ? FontHelper.getColoredString("RANKINGS", "#000000") : "RANKINGS", getX(), getY() + getHeight() * 0.55f, getWidth(), Align.center, false);
            }
        };
        tabRankings.setBounds(2f * tabWidth + tabX, tabY, tabWidth, tabHeight);
        tabRankings.addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                activeTab = 2;
                SoundsHelper.playSound(preferences, assetManager, "music/sounds/tap.wav", false);
                tabChanged();
                return false;
            }
        });
        addActor(tabRankings);
        tabs.add(tabRankings);

        Actor tabBattles = new Actor(){
            @Override
            public void draw(Batch batch, float parentAlpha) {
                batch.draw(activeTab == 3 ? activeTabTexture : tabTexture, getX(), getY(), getWidth(), getHeight());
                fontGenerator.getFonts().fontTabTitleText.draw(batch, activeTab == 3 ? FontHelper.getColoredString("BATTLES", "#000000") : "BATTLES", getX(), getY() + getHeight() * 0.55f, getWidth(), Align.center, false);
            }
        };
        tabBattles.setBounds(3f * tabWidth + tabX, tabY, tabWidth, tabHeight);
        tabBattles.addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                activeTab = 3;
                SoundsHelper.playSound(preferences, assetManager, "music/sounds/tap.wav", false);
                tabChanged();
                return false;
            }
        });
        addActor(tabBattles);
        tabs.add(tabBattles);

        tabChanged();
    }

    /**
     * Removes every listener on itemsGroup first, so repeated calls never stack drag handlers.
     * Calling it with false leaves the quest list without scrolling.
     */
    public void enableScrolling(boolean enable){
        this.itemsGroup.getListeners().clear();
        if(enable){
            this.itemsGroup.addListener(new InputListener(){
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Touches outside the list's vertical range are ignored and do not update
                    // lastY.
                    if(!(y < 0 ) && !(y > itemsGroup.getHeight()))
                        lastY = y;
                    return true;
                }
                @Override
                public void touchDragged(InputEvent event, float x, float y, int pointer) {
                    if(!(y < 0 ) && !(y > itemsGroup.getHeight())){
                        // getHeight here is the panel's height, since InputListener has none.
                        // Example: 5 quests on an 800-high panel give 5 * 240 - 680 = 520 as the
                        // furthest scroll.
                        float lastItemBorder = questItems.size() * getHeight() * 0.3f - getHeight() * 0.85f;
                        if(lastY < y && scrollIndicator <= lastItemBorder){
                            float step = y - lastY;
                            scrollIndicator += step;
                            if(scrollIndicator > lastItemBorder) {
                                // Clamps the step so the rows stop exactly at the limit. Example:
                                // an indicator of 500 dragged by 40 reaches 540, so the step
                                // becomes 20 and the indicator 520.
                                step -= scrollIndicator - lastItemBorder;
                                scrollIndicator = lastItemBorder;
                            }
                            for (QuestItem item : questItems) {
                                item.setY(item.getY() + step);
                            }
                        }else if(lastY > y && scrollIndicator > 0){
                            float step = lastY - y;
                            scrollIndicator -= step;
                            // The same clamp at the top. Example: an indicator of 10 dragged down
                            // by 30 gives -20, so the step becomes 10 and the indicator 0.
                            if(scrollIndicator < 0) {
                                step -= Math.abs(scrollIndicator);
                                scrollIndicator = 0;
                            }
                            for (QuestItem item : questItems) {
                                item.setY(item.getY() - step);
                            }
                        }
                        lastY = y;
                    }
                }
            });
        }
    }

    public void setJournalPanelListener(JournalPanelListener listener){
        this.journalPanelListener = listener;
    }

    /**
     * Every time the panel is shown, the quest rows are rebuilt from playerInfo.Quests, which also
     * resets scrolling. If the battles tab is open, tournament info is requested, which needs a
     * listener to be set.
     */
    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);

        if(visible && playerInfo != null){
            populateQuestItems(playerInfo.Quests);
        }

        if(visible && activeTab == 3){
            journalPanelListener.requestTournamentInfo();
        }
    }

    /**
     * Selects a tab from code and runs the same switch as a tap, without the tap sound. Values
     * outside 0 to 3 hide all content groups.
     */
    public void goToTab(int tabId){
        this.activeTab = tabId;
        tabChanged();
    }

    /**
     * The new player data is used the next time the panel is shown, when setVisible(true) rebuilds
     * the quests.
     */
    public void setPlayerInfo(PlayerInfo info){
        this.playerInfo = info;
    }

    /**
     * Rebuilds the quest rows from scratch with unfinished quests first. The data list must not be
     * null.
     */
    private void populateQuestItems(ArrayList<QuestData> data){

        for (QuestItem existing : this.questItems) {
            existing.remove();
        }
        this.scrollIndicator = 0;
        this.questItems.clear();

        float itemH = this.itemsGroup.getHeight() * 0.3f;
        float itemY = this.itemsGroup.getHeight() - itemH;

        if(this.itemsGroup.hasChildren()) this.itemsGroup.clearChildren();

        ArrayList<QuestData> unfinished = new ArrayList<QuestData>();
        ArrayList<QuestData> completed = new ArrayList<QuestData>();

        for (QuestData quest : data) {
            if(quest.isCompleted)
                completed.add(quest);
            else
                unfinished.add(quest);
        }

        // unfinished quests are listed first, completed ones after
        for(int i = 0; i < data.size(); i++){
            // Indexes past the unfinished count map into the completed list. Example: 2 unfinished
            // and 3 completed make i = 2 take completed.get(0) and i = 4 take completed.get(2).
            QuestItem item = new QuestItem(i < unfinished.size() ? unfinished.get(i) : completed.get(i - unfinished.size()), fontGenerator, assetManager, preferences);
            item.setBounds(0, itemY, itemsGroup.getWidth(), itemH);
            this.questItems.add(item);
            this.itemsGroup.addActor(item);
            // Rows are spaced 1.2 row heights apart. Example: a 560-high list gives 168 px rows at
            // y 392, 190.4, -11.2 and so on, with lower rows clipped until scrolled.
            itemY -= itemH * 1.2f;
        }
    }

    /**
     * Always stores the list, so the empty-message check uses it. Rows are built, and the loader
     * hidden, only while the list sub-tab is active.
     */
    public void setFriendList(ArrayList<FriendListEntry> friendListEntries) {
        this.friendListEntries = friendListEntries;
        if(activeFriendsTab == 0){
            this.friendListloader.setVisible(false);
            this.friendListGroup.clearChildren();

            int i = 0;
            for (final FriendListEntry entry : friendListEntries) {
                Group friend = new Group(){
                    @Override
                    public void draw(Batch batch, float parentAlpha) {
                        fontGenerator.getFonts().fontCharacterName.draw(batch, FontHelper.getColoredString(entry.Friend + " " + (entry.IsOnline ? "[ON]" : ""), entry.IsOnline ? "#9df66c" : "#ffffff"), getX(), getY() + getHeight() * 0.75f, getWidth(), Align.left, false);
                        super.draw(batch, parentAlpha);
                    }
                };
                float itemH = this.friendListGroup.getHeight() * 0.15f;
                // Rows go downward from 60% of the list height, each 15% high. Example: height 480
                // gives 72 px rows at y 288, 216, 144, and so on, below the invite field.
                friend.setBounds(this.friendListGroup.getWidth() * 0.03f,this.friendListGroup.getHeight() * 0.6f - i * itemH, this.friendListGroup.getWidth() * 0.94f, itemH);

                ActionButton decline = new ActionButton(fontGenerator, assetManager, preferences);
                decline.setText("REMOVE");
                decline.setSmallText(true);
                decline.setBounds(friend.getWidth() * 0.75f, 0, friend.getWidth() * 0.2f, friend.getHeight());
                // Removal goes through a confirmation dialog added to the stage. Only the confirm
                // action notifies the listener and shows the loader until the next setFriendList.
                decline.setClickedListener(new EventCompleteListener() {
                    @Override
                    public void eventComplete() {
                        final AlertDialog dialog = new AlertDialog(fontGenerator, assetManager, preferences, "Are you sure you want to remove friend?");
                        dialog.setConfirm(true);
                        dialog.setConfirmListener(new EventCompleteListener() {
                            @Override
                            public void eventComplete() {
                                if(journalPanelListener != null){
                                    journalPanelListener.removeFriend(entry.Id);
                                    friendListloader.setVisible(true);
                                }
                            }
                        });
                        getStage().addActor(dialog);
                    }
                });
                friend.addActor(decline);

                ActionButton details = new ActionButton(fontGenerator, assetManager, preferences);
                details.setText("RECORD");
                details.setSmallText(true);
                details.setBounds(friend.getWidth() * 0.5f, 0, friend.getWidth() * 0.2f, friend.getHeight());
                // Shows this row's friend in the record area. Without this call the attack and
                // chat icons have no friend to act on.
                details.setClickedListener(new EventCompleteListener() {
                    @Override
                    public void eventComplete() {
                        selectedFriend = entry;
                        recordGroup.setVisible(true);
                    }
                });

                friend.addActor(details);

                this.friendListGroup.addActor(friend);
                i++;
            }
        }
    }

    /**
     * Mirrors setFriendList for the invites sub-tab. Rows appear only while activeFriendsTab is 1,
     * but the stored list always updates the INVITES count.
     */
    public void setFriendInvites(ArrayList<FriendInvite> friendInvites) {
        this.friendInvites = friendInvites;
        if(activeFriendsTab == 1){
            this.friendListloader.setVisible(false);
            this.friendListGroup.clearChildren();

            int i = 0;
            for (final FriendInvite entry : friendInvites) {
                Group friend = new Group(){
                    @Override
                    public void draw(Batch batch, float parentAlpha) {
                        fontGenerator.getFonts().fontCharacterName.draw(batch, entry.From, getX(), getY() + getHeight() * 0.75f, getWidth(), Align.left, false);
                        super.draw(batch, parentAlpha);
                    }
                };
                float itemH = this.friendListGroup.getHeight() * 0.15f;
                friend.setBounds(this.friendListGroup.getWidth() * 0.03f, this.friendListGroup.getHeight() * 0.6f - i * itemH, this.friendListGroup.getWidth() * 0.94f, itemH);

                ActionButton accept = new ActionButton(fontGenerator, assetManager, preferences);
                accept.setText("ACCEPT");
                accept.setSmallText(true);
                accept.setBounds(friend.getWidth() * 0.5f, 0, friend.getWidth() * 0.2f, friend.getHeight());
                // Accept and decline send the invite's id and show the loader, which stays until
                // the next setFriendInvites arrives while this sub-tab is active.
                accept.setClickedListener(new EventCompleteListener() {
                    @Override
                    public void eventComplete() {
                        if(journalPanelListener != null){
                            journalPanelListener.acceptFriendRequest(entry.Id);
                            friendListloader.setVisible(true);
                        }
                    }
                });
                friend.addActor(accept);

                ActionButton decline = new ActionButton(fontGenerator, assetManager, preferences);
                decline.setText("DECLINE");
                decline.setSmallText(true);
                decline.setBounds(friend.getWidth() * 0.75f, 0, friend.getWidth() * 0.2f, friend.getHeight());
                decline.setClickedListener(new EventCompleteListener() {
                    @Override
                    public void eventComplete() {
                        if(journalPanelListener != null){
                            journalPanelListener.declineFriendRequest(entry.Id);
                            friendListloader.setVisible(true);
                        }
                    }
                });
                friend.addActor(decline);

                this.friendListGroup.addActor(friend);
                i++;
            }
        }
    }

    /**
     * Shows the status view, or the reward view if a reward is unclaimed, then reads a
     * comma-separated message. Example: "start,3,8" shows "Players registered 3 of 8" and marks a
     * tournament in progress. "active" fields give the ready count, and any other first field
     * leaves the previous message.
     */
    public void showTournamentStatus(String data){
        this.setLoadingTournaments(false);
        this.toggleTournamentStage(3);

        String[] tournamentData = data.split(",");

        if(tournamentData[0].equals("start")){
            tournamentStatusMessage = "Players registered " + tournamentData[1] + " of " + tournamentData[2];
            tournamentInProgress = true;
        }
        else if(tournamentData[0].equals("active")){
            tournamentStatusMessage = "Players ready for next round " + tournamentData[1] + " of " + tournamentData[2];
        }
    }

    /**
     * Expects three colon-separated groups for sizes 4, 8 and 16, such as
     * "30:150:1:3,50:400:3:10,100:1000:5:20". The size buttons then index each group as described
     * for the price fields.
     */
    public void setTournamentPrices(String data){
        String[] splitData = data.split(",");

        prices4 = splitData[0].split(":");
        prices8 = splitData[1].split(":");
        prices16 = splitData[2].split(":");
    }

    /**
     * Clears the in-progress flag so a later tabChanged opens the currency choice, then shows a
     * notice. The panel must be on a stage for getStage to supply one.
     */
    public void setOutOfTournament(){
        this.tournamentInProgress = false;
        getStage().addActor(new AlertDialog(fontGenerator, assetManager, preferences, "You are out of the tournament."));
    }

    /**
     * Shows the panel, which rebuilds the quests, and clears the old status so the waiting text
     * appears. It then opens the battles tab, which requests fresh tournament info.
     */
    public void continueTournament(){
        this.setVisible(true);
        this.tournamentStatusMessage = null;
        goToTab(3);
    }
}
