/*
 * Connects real NetworkingHelper instances to a local server started on a free port, with each one
 * wrapped in a Client that queues every response it receives. Tests send typed packages with
 * prepareAndSend and block in Client.await. await drops responses of other types until the wanted
 * one arrives or 15 s pass. The game has to be running first, because Client reads its preferences
 * through Gdx.app. Every response callback is required to run on the game's render thread, and a
 * callback on any other thread fails the next await. On the wire, a package is text: the type and
 * data joined by <SEP> and ended by <END>.
 */
package com.ralnorel.game;

import com.ralnorel.game.Helpers.NetworkingHelper;
import com.ralnorel.game.Listeners.ServerResponseListener;
import com.ralnorel.game.Models.Networking.ChatMessage;
import com.ralnorel.game.Models.Networking.LoginRegisterModel;
import com.ralnorel.game.Models.Networking.PlayerEncounter;
import com.ralnorel.game.Models.Networking.ServerResponse;
import com.ralnorel.game.Models.Networking.TokenInfo;
import com.ralnorel.game.Models.PlayerInfo;
import com.ralnorel.game.Helpers.ServiceDummy;
import com.ralnorel.game.stubs.GameServerStandIn;
import com.badlogic.gdx.Gdx;
import com.google.gson.Gson;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.Random;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;

/** The game's own NetworkingHelper against the server stand-in on this machine. */
public class ServerStandInTest
{
    /**
     * A single Gson serves every client, both inside the helper and for building the JSON
     * payloads.
     */
    static final Gson gson = new Gson();

    @BeforeClass
    public static void startServer() throws Exception
    {
        // Port 0 lets the server choose a free port, which start returns.
        int port = new GameServerStandIn().start(0);
        System.setProperty("adamant.server.host", "localhost");
        System.setProperty("adamant.server.port", String.valueOf(port));
        // The game starts after the properties are set, because Client needs Gdx.app for its
        // preferences.
        GameRunner.start();
    }

    /** A client of its own: the game's NetworkingHelper with the responses it receives. */
    static class Client
    {
        final NetworkingHelper net;
        final LinkedBlockingQueue<ServerResponse> responses = new LinkedBlockingQueue<ServerResponse>();
        /**
         * The first eight hex characters of a random UUID give each client a name and a
         * preferences file of its own.
         */
        final String name = "p" + UUID.randomUUID().toString().substring(0, 8);
        /**
         * The listener's thread sets this flag and the test thread reads it, which is why it is
         * volatile.
         */
        volatile boolean offRenderThread;

        Client() throws Exception
        {
            net = new NetworkingHelper(gson, Gdx.app.getPreferences(name));
            net.registerServerResponseListener(new ServerResponseListener() {
                @Override
                public void responseReceived(ServerResponse response) {
                    // Flags any callback that runs off the render thread, and await then fails the
                    // test.
                    if (Thread.currentThread() != GameRunner.renderThread) offRenderThread = true;
                    responses.add(response);
                }
            });
            net.connectToServer();
            // Waits up to 10 s for the connection but does not fail if none comes. In that case
            // the first await times out instead.
            long end = System.currentTimeMillis() + 10000;
            while (!net.isConnected() && System.currentTimeMillis() < end) Thread.sleep(50);
        }

        ServerResponse await(String type) throws InterruptedException
        {
            long end = System.currentTimeMillis() + 15000;
            while (System.currentTimeMillis() < end) {
                // Polls in 200 ms slices, so the thread check runs even when nothing arrives.
                ServerResponse r = responses.poll(200, TimeUnit.MILLISECONDS);
                assertFalse("handled off the render thread", offRenderThread);
                // Responses of other types are consumed and lost, so a later await cannot see
                // them.
                if (r != null && r.Type.equals(type)) return r;
            }
            throw new AssertionError("no " + type);
        }

        TokenInfo register(String password) throws InterruptedException
        {
            LoginRegisterModel login = new LoginRegisterModel();
            login.PlayerName = name;
            login.Password = password;
            net.prepareAndSend("register_user", gson.toJson(login));
            // An unused name gets a token, while a taken name with its right password logs in
            // instead, as a test below shows.
            return (TokenInfo) await("token").Data;
        }

        void sendPlayerInfo(int gold) throws InterruptedException
        {
            sendPlayerInfo(gold, 0);
        }

        void sendPlayerInfo(int gold, int maxLevel) throws InterruptedException
        {
            // Seed 2 fixes the starting party, and only the name, gold and max level are replaced.
            PlayerInfo info = ServiceDummy.getStartingPlayerInfo(new Random(2));
            info.PlayerName = name;
            info.Gold = gold;
            info.MaxLevel = maxLevel;
            net.prepareAndSend("player_info", gson.toJson(info));
            // stored once the server answers the next package of this connection
            net.prepareAndSend("check_playername", name);
            await("playername_taken");
        }
    }

    @Test
    public void twoPackagesInOneReadAreBothHandled() throws Exception
    {
        // Listens on the loopback address with a backlog of 1, serving a single client for this
        // test.
        final java.net.ServerSocket server = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
        // The shared server's port is saved and restored in finally, so later clients connect to
        // that server again.
        String standIn = System.getProperty("adamant.server.port");
        System.setProperty("adamant.server.port", String.valueOf(server.getLocalPort()));
        new Thread(new Runnable() { public void run() {
            try {
                java.net.Socket s = server.accept();
                // Both packages go out in one write, so the client must split a single read on
                // <END>.
                s.getOutputStream().write("ping<SEP>7<END>playername_taken<SEP>true<END>".getBytes("UTF-8"));
                s.getOutputStream().flush();
                // Keeps the connection open for 20 s, so the client does not see it close before
                // the asserts run.
                Thread.sleep(20000);
                s.close();
            } catch (Exception ignored) { }
        } }).start();
        try {
            Client a = new Client();
            // This passes only if the data was parsed to the Integer 7, not to a String or a
            // Double.
            assertEquals(7, a.await("ping").Data);
            assertEquals(true, a.await("playername_taken").Data);
        } finally {
            System.setProperty("adamant.server.port", standIn);
            server.close();
        }
    }

    @Test
    public void registerThenLogInWithWrongAndRightPassword() throws Exception
    {
        Client a = new Client();
        a.net.prepareAndSend("check_playername", a.name);
        assertEquals(false, a.await("playername_taken").Data);
        TokenInfo token = a.register("secret1");
        assertNotNull(token.Token);
        // A new account carries an empty PlayerInfo string until player_info has been sent.
        assertEquals("", token.PlayerInfo);
        a.sendPlayerInfo(321);
        a.net.prepareAndSend("check_playername", a.name);
        assertEquals(true, a.await("playername_taken").Data);

        // another device: the same name, a wrong then the right password
        Client b = new Client();
        LoginRegisterModel login = new LoginRegisterModel();
        login.PlayerName = a.name;
        login.Password = "wrong";
        // An existing name with the wrong password is answered with a non-empty error message
        // rather than a token.
        b.net.prepareAndSend("register_user", gson.toJson(login));
        assertTrue(((String) b.await("error_message").Data).length() > 0);
        login.Password = "secret1";
        b.net.prepareAndSend("register_user", gson.toJson(login));
        TokenInfo again = (TokenInfo) b.await("token").Data;
        // The right password returns the same token along with the stored info, including the 321
        // gold sent earlier.
        assertEquals(token.Token, again.Token);
        assertEquals(321, gson.fromJson(again.PlayerInfo, PlayerInfo.class).Gold);
    }

    @Test
    public void lookingForBattleAloneMeetsSimulatedOpponent() throws Exception
    {
        Client a = new Client();
        a.register("secret1");
        a.sendPlayerInfo(10);
        // With no other player looking for a battle, a is matched with a simulated opponent.
        a.net.prepareAndSend("looking_for_battle", "true");
        PlayerEncounter encounter = (PlayerEncounter) a.await("encounter").Data;
        assertTrue(encounter.PlayerInfo.IsSimulation);
    }

    @Test
    public void pairedPlayersGetOppositeTurnsAndRelayedActs() throws Exception
    {
        Client a = new Client(), b = new Client();
        a.register("secret1");
        b.register("secret2");
        a.sendPlayerInfo(10);
        b.sendPlayerInfo(20);
        a.net.prepareAndSend("looking_for_battle", "true");
        b.net.prepareAndSend("looking_for_battle", "true");
        a.await("pre_start_battle");
        b.await("pre_start_battle");
        // each side's party as it is now, hurt since its last player info
        PlayerInfo nowA = ServiceDummy.getStartingPlayerInfo(new Random(3));
        PlayerInfo nowB = ServiceDummy.getStartingPlayerInfo(new Random(4));
        nowA.PlayerParty.get(0).CurrentHealth = 7;
        nowB.PlayerParty.get(0).CurrentHealth = 5;
        a.net.prepareAndSend("update_pre_battle", gson.toJson(nowA));
        // The pause lets a's update reach the server before b's.
        Thread.sleep(300);
        b.net.prepareAndSend("update_pre_battle", gson.toJson(nowB));
        PlayerEncounter ea = (PlayerEncounter) a.await("encounter").Data;
        PlayerEncounter eb = (PlayerEncounter) b.await("encounter").Data;
        // Each side sees the opponent's health from the update_pre_battle packages (5 and 7), not
        // from the player info stored earlier.
        assertEquals(5, ea.PlayerInfo.PlayerParty.get(0).CurrentHealth);
        assertEquals(7, eb.PlayerInfo.PlayerParty.get(0).CurrentHealth);
        assertEquals(b.name, ea.PlayerInfo.PlayerName);
        assertEquals(a.name, eb.PlayerInfo.PlayerName);
        assertEquals(3, ea.PlayerInfo.PlayerParty.size());
        assertFalse(ea.PlayerInfo.IsSimulation);
        // Exactly one side is given the first turn.
        assertNotEquals(ea.YourTurn, eb.YourTurn);

        // Of "2,150", b receives only the first field, as the integer 2.
        a.net.prepareAndSend("turn_started", "2,150");
        assertEquals(2, b.await("turn_started").Data);
        a.net.prepareAndSend("turn_skip", "true");
        assertEquals(true, b.await("turn_skip").Data);
        // One side's retreat reaches the other side as failed_to_act.
        b.net.prepareAndSend("retreat_from_battle", "1");
        assertEquals(true, a.await("failed_to_act").Data);
    }

    @Test
    public void chatMessageReachesRecipientFromSender() throws Exception
    {
        Client a = new Client(), b = new Client();
        a.register("secret1");
        b.register("secret2");
        ChatMessage message = new ChatMessage();
        // When sending, Player names the recipient, and on receipt it names the sender.
        message.Player = b.name;
        message.Message = "hello there";
        a.net.prepareAndSend("message_player", gson.toJson(message));
        ChatMessage received = (ChatMessage) b.await("message_received").Data;
        assertEquals(a.name, received.Player);
        assertEquals("hello there", received.Message);
    }
}
