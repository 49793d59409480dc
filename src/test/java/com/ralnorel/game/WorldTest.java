package com.ralnorel.game;

import com.ralnorel.game.Actors.Character;
import com.ralnorel.game.Actors.InventoryItem;
import com.ralnorel.game.Actors.Lootbag;
import com.ralnorel.game.Actors.UI.DiamondNotification;
import com.ralnorel.game.Helpers.NetworkingHelper;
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
    static GameWorldStage world;
    static WorldUIManager ui;
    static PlayerInfo player;

    @BeforeClass
    public static void enter() throws Exception
    {
        world = (GameWorldStage) enterWorld();
        ui = world.getWorldUiManager();
        player = world.getPlayerInfo();
    }

    static void render(final Runnable r) throws Exception
    {
        onRender(new Callable<Void>() { public Void call() { r.run(); return null; } });
    }

    static int executorThreads()
    {
        int n = 0;
        for (Thread t : Thread.getAllStackTraces().keySet()) if (t.getName().startsWith("AsyncExecutor")) n++;
        return n;
    }

    @Test
    public void walkingCountsStepsAndSavesThroughOneExecutor() throws Exception
    {
        final int steps = player.Steps;
        final Actor move = ui.getUiActors().worldMoveIcon;
        render(new Runnable() { public void run() {
            // hold the move icon: touch down only
            com.badlogic.gdx.scenes.scene2d.InputEvent down = new com.badlogic.gdx.scenes.scene2d.InputEvent();
            down.setType(com.badlogic.gdx.scenes.scene2d.InputEvent.Type.touchDown);
            down.setStage(move.getStage());
            down.setStageX(move.getX() + 1);
            down.setStageY(move.getY() + 1);
            move.fire(down);
        } });
        waitFor(new Callable<Boolean>() { public Boolean call() { return player.Steps >= steps + 4 || world.getActiveView() == 2; } }, 30000);
        render(new Runnable() { public void run() { click(move, 1, 1); } });
        assertTrue(player.Steps > steps);
        Thread.sleep(300);
        Preferences prefs = field(game.stageManager, "preferences");
        assertEquals(player.Steps, new Gson().fromJson(prefs.getString("playerInfo"), PlayerInfo.class).Steps);
        assertTrue("one executor serves the saves", executorThreads() <= 1);
    }

    @Test
    public void droppedItemLeavesThePlayersItems() throws Exception
    {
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
                for (InventoryItem row : new ArrayList<InventoryItem>(rows)) if (field(row, "data") == potion) click(row, 1, 1);
            } catch (Exception e) { throw new RuntimeException(e); }
        } });
        assertFalse(player.Items.contains(potion));
    }

    @Test
    public void lootedItemLeavesTheBag() throws Exception
    {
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
                click(rows.get(0), 1, 1);
            } catch (Exception e) { throw new RuntimeException(e); }
        } });
        assertTrue(player.Items.contains(first));
        assertEquals(size - 1, loot.size());
        assertFalse(loot.contains(first));
        // a battle that starts meanwhile hides the world UI, the loot panel with it
        render(new Runnable() { public void run() { ui.setVisibility(false); } });
        assertFalse(ui.getUiActors().lootPanel.isVisible());
        render(new Runnable() { public void run() { ui.setVisibility(true); } });
    }

    @Test
    public void leavingTheDungeonRestoresTheZone() throws Exception
    {
        final BackgroundManager backgrounds = field(world, "backgroundManager");
        int zone = onRender(new Callable<Integer>() { public Integer call() { return backgrounds.getWorldInfo().activeZone; } });
        render(new Runnable() { public void run() { backgrounds.toggleDungeon(); } });
        assertEquals(5, backgrounds.getWorldInfo().activeZone);
        render(new Runnable() { public void run() { backgrounds.toggleDungeon(); } });
        assertEquals(zone, backgrounds.getWorldInfo().activeZone);
    }

    @Test
    public void pvpIconOnTheHudSharesItsStateWithTheJournal() throws Exception
    {
        final Actor pvp = ui.getUiActors().pvpIcon;
        assertNotNull("the PvP icon is on the stage", pvp.getStage());
        render(new Runnable() { public void run() { click(pvp, 1, 1); } });
        assertEquals(true, field(ui.getUiActors().journalPanel, "lookingForBattle"));
        render(new Runnable() { public void run() { ui.setConnectedToServer(false); } });
        assertEquals(false, field(ui.getUiActors().journalPanel, "lookingForBattle"));
    }

    @Test
    public void rosterSwapGivesTheNewCharactersEnergyBar() throws Exception
    {
        final Character member = world.getWorldView().getPlayerParty().get(0);
        final AssetManager assets = field(game.stageManager, "assetManager");
        for (final String hero : new String[]{"wizard", "warrior"}) {
            render(new Runnable() { public void run() { member.setCharacterData(ServiceDummy.getDataFor(hero, new Random(1), 1)); } });
            String bar = member.getCharacterData().IsManaUser ? "ui/mana_fill.png" : "ui/stamina_fill.png";
            assertSame(assets.get(bar, Texture.class), field(member, "energyFill"));
        }
    }

    @Test
    public void receivedMessageInAnOpenChatHasNoNullLine() throws Exception
    {
        final ArrayList<ChatSession> chats = field(ui, "activeChats");
        final NetworkingHelper net = field(world, "networkingHelper");
        render(new Runnable() { public void run() {
            ChatSession session = new ChatSession();
            session.Player = "Friend";
            chats.add(session);
            ui.addActiveChatToScreen(session, true);
            ChatMessage message = new ChatMessage();
            message.Player = "Friend";
            message.Message = "hi";
            ServerResponse response = new ServerResponse();
            response.Type = "message_received";
            response.Data = message;
            try {
                ArrayList<ServerResponseListener> listeners = field(net, "listeners");
                for (ServerResponseListener l : listeners) l.responseReceived(response);
            } catch (Exception e) { throw new RuntimeException(e); }
        } });
        assertFalse(chats.get(chats.size() - 1).ChatContent.contains("null"));
    }

    @Test
    public void freeDiamondGrantedThroughThePlatform() throws Exception
    {
        final int diamonds = player.Diamonds;
        render(new Runnable() { public void run() {
            ui.showFreeDiamonds();
            for (Actor a : ui.getUiActors().worldMoveIcon.getStage().getActors())
                if (a instanceof DiamondNotification) click(a, 1, 1);
        } });
        waitFor(new Callable<Boolean>() { public Boolean call() { return player.Diamonds == diamonds + 1; } }, 5000);
    }
}
