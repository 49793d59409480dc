/*
 * Drives a running game world from JUnit. enterWorld, called once in the @BeforeClass hook,
 * supplies one GameWorldStage, and every test then shares its UI manager and player info, so
 * items, steps, chats or zones changed by one test are still there for the next. Each test acts on
 * the world through UI actors or listener calls wrapped in render, which passes the work to
 * onRender as a Callable. It then checks public fields, or private ones read by name with field.
 * Helpers fire a touch-down event to hold an actor, count threads named AsyncExecutor, and feed a
 * ServerResponse to every registered listener of the world's networking helper as if the server
 * had sent it.
 */
package com.ralnorel.game;

import com.ralnorel.game.Actors.Character;
import com.ralnorel.game.Actors.InventoryItem;
import com.ralnorel.game.Actors.Lootbag;
import com.ralnorel.game.Actors.UI.DiamondNotification;
import com.ralnorel.game.Helpers.ServiceDummy;
import com.ralnorel.game.Listeners.ServerResponseListener;
import com.ralnorel.game.Models.ChatSession;
import com.ralnorel.game.Models.ItemData;
import com.ralnorel.game.Models.Networking.ChatMessage;
import com.ralnorel.game.Models.Networking.ServerResponse;
import com.ralnorel.game.Models.PlayerInfo;
import com.ralnorel.game.Stages.GameWorldStage;
import com.ralnorel.game.UI.BackgroundManager;
import com.ralnorel.game.UI.WorldUIManager;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.google.gson.Gson;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.Callable;

import static com.ralnorel.game.GameRunner.*;
import static org.junit.Assert.*;

/** World jobs on the real game, as the launcher starts it. */
public class WorldTest
{
    /**
     * Set once in enter and shared by every test, so state left by one test is seen by the next.
     */
    static GameWorldStage world;
    static WorldUIManager ui;
    static PlayerInfo player;

    @BeforeClass
    public static void enter() throws Exception
    {
        // The cast throws ClassCastException if enterWorld returns any other kind of stage, and a
        // failure in a @BeforeClass method fails every test in the class.
        world = (GameWorldStage) enterWorld();
        ui = world.getWorldUiManager();
        player = world.getPlayerInfo();
    }

    /**
     * Wraps a Runnable as a Callable<Void> that returns null, so code with no result can go
     * through onRender as well.
     */
    static void render(final Runnable r) throws Exception
    {
        onRender(new Callable<Void>() { public Void call() { r.run(); return null; } });
    }

    /**
     * Counts live threads whose names begin with AsyncExecutor by scanning the keys of
     * Thread.getAllStackTraces; two executors alive at once would give 2.
     */
    static int executorThreads()
    {
        int n = 0;
        for (Thread t : Thread.getAllStackTraces().keySet()) if (t.getName().startsWith("AsyncExecutor")) n++;
        return n;
    }

    /** Holds the actor: touch down only. */
    static void touchDown(Actor actor)
    {
        // Only touchDown is fired, with no touchUp, so a listener that acts on a held press keeps
        // running until a later click on the same actor. The point is one unit inside the actor's
        // lower-left corner. getX and getY are relative to the actor's parent, so they match stage
        // coordinates only for actors placed directly on the stage.
        com.badlogic.gdx.scenes.scene2d.InputEvent down = new com.badlogic.gdx.scenes.scene2d.InputEvent();
        down.setType(com.badlogic.gdx.scenes.scene2d.InputEvent.Type.touchDown);
        down.setStage(actor.getStage());
        down.setStageX(actor.getX() + 1);
        down.setStageY(actor.getY() + 1);
        actor.fire(down);
    }

    @Test
    public void walkingCountsStepsAndSavesThroughOneExecutor() throws Exception
    {
        // The step count before the hold is kept, so the assertion below only needs growth.
        final int steps = player.Steps;
        final Actor move = ui.getUiActors().worldMoveIcon;
        render(new Runnable() { public void run() { touchDown(move); } });
        // Waits up to 30000 ms for four more steps, or for getActiveView to return 2, which ends
        // the wait early; in either case the next click releases the move icon.
        waitFor(new Callable<Boolean>() { public Boolean call() { return player.Steps >= steps + 4 || world.getActiveView() == 2; } }, 30000);
        render(new Runnable() { public void run() { click(move, 1, 1); } });
        assertTrue(player.Steps > steps);
        // The pause gives the save time to finish before the stored preference is read back, whose
        // Steps must equal the in-memory count.
        Thread.sleep(300);
        Preferences prefs = field(game.stageManager, "preferences");
        assertEquals(player.Steps, new Gson().fromJson(prefs.getString("playerInfo"), PlayerInfo.class).Steps);
        // At most one AsyncExecutor thread may be alive after the walk; saves that each started
        // their own executor would raise the count above 1.
        assertTrue("one executor serves the saves", executorThreads() <= 1);
    }

    @Test
    public void droppedItemLeavesThePlayersItems() throws Exception
    {
        // Keeps the reference to the first potion, because the row lookup below compares each
        // row's data with == rather than equals.
        final ItemData potion = com.ralnorel.game.Constants.ItemSettings.getPotions().get(0);
        render(new Runnable() { public void run() {
            player.Items.add(potion);
            click(ui.getUiActors().inventoryIcon, 1, 1);
            // the icon toggles the inventory: it opens in its plain (drop) mode
            if (!ui.getUiActors().inventoryPanel.isVisible()) click(ui.getUiActors().inventoryIcon, 1, 1);
        } });
        Thread.sleep(200); // the rows are laid out as they are drawn
        render(new Runnable() { public void run() {
            try {
                ArrayList<InventoryItem> rows = field(ui.getUiActors().inventoryPanel, "items");
                // Loops over a copy of the rows because clicking a row drops its item, and that
                // can change the panel's list while the loop runs.
                for (InventoryItem row : new ArrayList<InventoryItem>(rows)) if (field(row, "data") == potion) click(row, 1, 1);
            } catch (Exception e) { throw new RuntimeException(e); }
        } });
        assertFalse(player.Items.contains(potion));
    }

    @Test
    public void lootedItemLeavesTheBag() throws Exception
    {
        // The loot list is a fresh copy, so taking an item changes only this list and not the item
        // table; size is its length before the click.
        final ArrayList<ItemData> loot = new ArrayList<ItemData>(com.ralnorel.game.Constants.ItemSettings.getPotions());
        final ItemData first = loot.get(0);
        final int size = loot.size();
        render(new Runnable() { public void run() {
            try {
                AssetManager assets = field(game.stageManager, "assetManager");
                Lootbag bag = new Lootbag(assets, loot);
                ui.showLootWindow(bag);
            } catch (Exception e) { throw new RuntimeException(e); }
        } });
        Thread.sleep(200); // the rows are laid out as they are drawn
        render(new Runnable() { public void run() {
            try {
                ArrayList<InventoryItem> rows = field(ui.getUiActors().lootPanel, "items");
                // Clicks the first row. The asserts then require that the first loot entry moved
                // into player.Items and that the list shrank by exactly one.
                click(rows.get(0), 1, 1);
            } catch (Exception e) { throw new RuntimeException(e); }
        } });
        assertTrue(player.Items.contains(first));
        assertEquals(size - 1, loot.size());
        assertFalse(loot.contains(first));
        // a battle that starts meanwhile hides the world UI, the loot panel with it
        render(new Runnable() { public void run() { ui.setVisibility(false); } });
        assertFalse(ui.getUiActors().lootPanel.isVisible());
        // Shows the world UI again, so later tests do not start with the loot panel and the rest
        // hidden.
        render(new Runnable() { public void run() { ui.setVisibility(true); } });
    }

    @Test
    public void leavingTheDungeonRestoresTheZone() throws Exception
    {
        // backgroundManager is private, so it is reached through field; the zone is read before
        // entering so it can be compared after leaving.
        final BackgroundManager backgrounds = field(world, "backgroundManager");
        int zone = onRender(new Callable<Integer>() { public Integer call() { return backgrounds.getWorldInfo().activeZone; } });
        render(new Runnable() { public void run() { backgrounds.toggleDungeon(); } });
        assertEquals(5, backgrounds.getWorldInfo().activeZone);
        // the torch animates at the pace of the clock, not once a pillar
        com.esotericsoftware.spine.AnimationState torch = null;
        // Finds the torch animation by scanning the declared fields of every actor on the stage
        // for the name val$torchState. If no actor has it, torch stays null and the next line
        // fails with NullPointerException.
        for (Actor a : world.getStage().getActors())
            for (java.lang.reflect.Field f : a.getClass().getDeclaredFields())
                if (f.getName().equals("val$torchState")) { f.setAccessible(true); torch = (com.esotericsoftware.spine.AnimationState) f.get(a); }
        float trackTime = torch.getCurrent(0).getTrackTime();
        long start = System.nanoTime();
        Thread.sleep(1000);
        // Track time may grow by less than twice the elapsed wall time. For example, 1.02 s
        // elapsed allows up to 2.04 s of track time, so advancing once for each pillar drawn would
        // break the bound.
        assertTrue(torch.getCurrent(0).getTrackTime() - trackTime < 2f * (System.nanoTime() - start) / 1e9f);
        render(new Runnable() { public void run() { backgrounds.toggleDungeon(); } });
        assertEquals(zone, backgrounds.getWorldInfo().activeZone);
    }

    @Test
    public void exitPortalWalkedPastInTheDungeonComesAgain() throws Exception
    {
        final BackgroundManager backgrounds = field(world, "backgroundManager");
        final Object worldView = world.getWorldView();
        // stepsInDungeonRemaining is private to the world view, so it is set and read through
        // reflection.
        final java.lang.reflect.Field remaining = worldView.getClass().getDeclaredField("stepsInDungeonRemaining");
        remaining.setAccessible(true);
        final int steps = player.Steps;
        render(new Runnable() { public void run() {
            try {
                backgrounds.toggleDungeon();
                // Set to 1 in the same render call that enters the dungeon, so walking two or more
                // steps goes past the point where that count runs out. The final check requires
                // the counter to be above zero again.
                remaining.set(worldView, 1);
                touchDown(ui.getUiActors().worldMoveIcon);
            } catch (Exception e) { throw new RuntimeException(e); }
        } });
        waitFor(new Callable<Boolean>() { public Boolean call() { return player.Steps >= steps + 2 || world.getActiveView() == 2; } }, 30000);
        // Releases the move icon and leaves the dungeon in one render call; the counter is read
        // after both.
        render(new Runnable() { public void run() { click(ui.getUiActors().worldMoveIcon, 1, 1); backgrounds.toggleDungeon(); } });
        assertTrue(player.Steps > steps);
        assertTrue(remaining.getInt(worldView) > 0);
    }

    @Test
    public void pvpIconOnTheHudSharesItsStateWithTheJournal() throws Exception
    {
        final Actor pvp = ui.getUiActors().pvpIcon;
        // The icon must be on a stage, or clicking it would not show that the HUD icon is wired to
        // the journal.
        assertNotNull("the PvP icon is on the stage", pvp.getStage());
        render(new Runnable() { public void run() { click(pvp, 1, 1); } });
        assertEquals(true, field(ui.getUiActors().journalPanel, "lookingForBattle"));
        // A disconnect must reset the journal's lookingForBattle to false, the same flag the click
        // set to true.
        render(new Runnable() { public void run() { ui.setConnectedToServer(false); } });
        assertEquals(false, field(ui.getUiActors().journalPanel, "lookingForBattle"));
    }

    @Test
    public void rosterSwapGivesTheNewCharactersEnergyBar() throws Exception
    {
        // Swaps the first party member's data to each hero in turn. The seeded Random(1) makes the
        // generated data repeat from run to run.
        final Character member = world.getWorldView().getPlayerParty().get(0);
        final AssetManager assets = field(game.stageManager, "assetManager");
        for (final String hero : new String[]{"wizard", "warrior"}) {
            render(new Runnable() { public void run() { member.setCharacterData(ServiceDummy.getDataFor(hero, new Random(1), 1)); } });
            // The expected texture follows IsManaUser of the data just set. assertSame needs the
            // very instance the asset manager holds, not an equal one.
            String bar = member.getCharacterData().IsManaUser ? "ui/mana_fill.png" : "ui/stamina_fill.png";
            assertSame(assets.get(bar, Texture.class), field(member, "energyFill"));
        }
    }

    @Test
    public void receivedMessageInAnOpenChatHasNoNullLine() throws Exception
    {
        // activeChats is the UI manager's own list, read by reference, so the session added here
        // is an open chat when the message arrives.
        final ArrayList<ChatSession> chats = field(ui, "activeChats");
        render(new Runnable() { public void run() {
            ChatSession session = new ChatSession();
            session.Player = "Friend";
            chats.add(session);
            ui.addActiveChatToScreen(session, true);
            ChatMessage message = new ChatMessage();
            message.Player = "Friend";
            message.Message = "hi";
            // receive runs the listeners directly inside the same render call, with no server in
            // between.
            try { receive("message_received", message); } catch (Exception e) { throw new RuntimeException(e); }
        } });
        // Checks the last session, which is the one added above unless receiving the message
        // appended another.
        assertFalse(chats.get(chats.size() - 1).ChatContent.contains("null"));
    }

    static void receive(String type, Object data) throws Exception
    {
        // Builds a ServerResponse and hands it to every listener of the world's private
        // networkingHelper, in list order. An exception from a listener stops the loop and reaches
        // the caller.
        ServerResponse response = new ServerResponse();
        response.Type = type;
        response.Data = data;
        java.util.List<ServerResponseListener> listeners = field(field(world, "networkingHelper"), "listeners");
        for (ServerResponseListener l : listeners) l.responseReceived(response);
    }

    @Test
    public void dismissedChatIconComesBackWithTheNextMessage() throws Exception
    {
        final ChatMessage message = new ChatMessage();
        message.Player = "Someone";
        message.Message = "hello";
        render(new Runnable() { public void run() {
            try { receive("message_received", message); } catch (Exception e) { throw new RuntimeException(e); }
        } });
        // Takes the last icon in activeChatIcons, assuming the message just received added its
        // icon at the end.
        final ArrayList<com.ralnorel.game.Actors.UI.ChatIcon> icons = field(ui, "activeChatIcons");
        final com.ralnorel.game.Actors.UI.ChatIcon icon = icons.get(icons.size() - 1);
        // held for over a second, the icon goes
        render(new Runnable() { public void run() { touchDown(icon); } });
        // Waits up to 5000 ms for the held icon to leave its stage.
        waitFor(new Callable<Boolean>() { public Boolean call() { return icon.getStage() == null; } }, 5000);
        render(new Runnable() { public void run() {
            try { receive("message_received", message); } catch (Exception e) { throw new RuntimeException(e); }
        } });
        final ArrayList<ChatSession> chats = field(ui, "activeChats");
        // Every session with Someone must have its icon back on a stage after the second message.
        for (ChatSession session : chats)
            if (session.Player.equals("Someone")) assertNotNull("an icon on screen shows the message", session.icon.getStage());
    }

    @Test
    public void characterPanelOpensTheInventoryForAnEmptySlotAndSelectsAFilledOne() throws Exception
    {
        final com.ralnorel.game.Actors.CharacterPanel panel = ui.getUiActors().characterPanel;
        // A weapon with ItemType 1 and ItemSubType 0 is equipped on the first party member, so the
        // weapon slot is the only filled one.
        final ItemData weapon = new ItemData();
        weapon.Id = "weapon-only";
        weapon.ItemType = 1;
        weapon.ItemSubType = 0;
        render(new Runnable() { public void run() {
            try {
                // Forces activeTab to 1 through reflection, and hides the inventory so that it can
                // only become visible through the click.
                java.lang.reflect.Field tab = panel.getClass().getDeclaredField("activeTab");
                tab.setAccessible(true);
                tab.set(panel, 1);
                ui.getUiActors().inventoryPanel.setVisible(false);
                ArrayList<ItemData> items = new ArrayList<ItemData>();
                items.add(weapon);
                weapon.EquippedBy = world.getWorldView().getPlayerParty().get(0).getCharacterData().Id;
                panel.setCharacterData(world.getWorldView().getPlayerParty().get(0).getCharacterData(), items);
                // the first armour slot is empty
                click(panel, panel.getWidth() * 0.1f + 1, panel.getHeight() * 0.6f);
            } catch (Exception e) { throw new RuntimeException(e); }
        } });
        assertTrue(ui.getUiActors().inventoryPanel.isVisible());
        // Hides the inventory again, so the next assertion shows that a filled slot selects rather
        // than opens. Click points are fractions of the panel's size: for a 400 by 300 panel this
        // click lands at 93, 60, and the earlier one at 41, 180.
        render(new Runnable() { public void run() {
            ui.getUiActors().inventoryPanel.setVisible(false);
            // the weapon slot starts the second row
            click(panel, panel.getWidth() * 0.23f + 1, panel.getHeight() * 0.2f);
        } });
        assertFalse(ui.getUiActors().inventoryPanel.isVisible());
        assertEquals(3, (int) (Integer) field(panel, "activeItem"));
    }

    @Test
    public void rankingsAndShopStopLoadingMoreAtTheServersTotal() throws Exception
    {
        // Each response gives Total 1 with one entry, so the group already holds everything the
        // server has and must set canLoadMore to false.
        final com.ralnorel.game.Models.Networking.LeaderboardEntry entry = new com.ralnorel.game.Models.Networking.LeaderboardEntry();
        entry.Player = "Someone";
        entry.PlayerParty = new String[]{"knight", "mage", "archer"};
        final com.ralnorel.game.Models.Networking.Leaderboard board = new com.ralnorel.game.Models.Networking.Leaderboard();
        board.Type = "gold";
        board.Total = 1;
        board.Entries = new com.ralnorel.game.Models.Networking.LeaderboardEntry[]{entry};
        final Gson gson = new Gson();
        final com.ralnorel.game.Models.Networking.Shop shop = new com.ralnorel.game.Models.Networking.Shop();
        shop.Type = "potions";
        shop.Total = 1;
        // The ShopItem is made from the potion by a JSON round trip, which copies the fields whose
        // names match.
        shop.Entries = new com.ralnorel.game.Models.Networking.ShopItem[]{gson.fromJson(
                gson.toJson(com.ralnorel.game.Constants.ItemSettings.getPotions().get(0)), com.ralnorel.game.Models.Networking.ShopItem.class)};
        shop.Entries[0].GoldPrice = 10;
        render(new Runnable() { public void run() {
            try { receive("leaderboard", board); receive("shop", shop); } catch (Exception e) { throw new RuntimeException(e); }
        } });
        assertEquals(false, field(field(ui.getUiActors().journalPanel, "leaderboardGroup"), "canLoadMore"));
        assertEquals(false, field(field(ui.getUiActors().shopPanel, "itemsGroup"), "canLoadMore"));
    }

    @Test
    public void freeDiamondGrantedThroughThePlatform() throws Exception
    {
        // The only check is the waitFor condition that Diamonds equals one more than before, so a
        // second grant would also keep it from holding.
        final int diamonds = player.Diamonds;
        render(new Runnable() { public void run() {
            ui.showFreeDiamonds();
            // Clicks every DiamondNotification on the stage, which is found through the move icon.
            for (Actor a : ui.getUiActors().worldMoveIcon.getStage().getActors())
                if (a instanceof DiamondNotification) click(a, 1, 1);
        } });
        waitFor(new Callable<Boolean>() { public Boolean call() { return player.Diamonds == diamonds + 1; } }, 5000);
    }
}
