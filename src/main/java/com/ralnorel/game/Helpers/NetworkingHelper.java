/*
 * Keeps one TCP connection to the game server and exchanges text packages in the form
 * type<SEP>data<END>. The constructor starts a poll thread: every 10 seconds it reconnects if the
 * socket is down or the last poll got no reply, then sends a "poll" carrying the stored token.
 * connectToServer opens the socket on its own thread, resends queued packages that failed earlier
 * and starts the read thread. The read thread calls readData repeatedly; each complete package is
 * decoded by type, confirmed with confirm_package and handed to the listeners on the render
 * thread. prepareAndSend writes packages. When a write fails, it queues the package by type and
 * drops the socket, so the next poll cycle reconnects. The socket, the flags and the receive
 * buffer are shared by the poll, connect and read threads.
 */
package com.ralnorel.game.Helpers;

import com.ralnorel.game.Listeners.ServerConnectionListener;
import com.ralnorel.game.Listeners.ServerResponseListener;
import com.ralnorel.game.Models.Battles.CharacterBuffData;
import com.ralnorel.game.Models.Battles.DamageToEnemy;
import com.ralnorel.game.Models.ItemData;
import com.ralnorel.game.Models.Networking.ChatMessage;
import com.ralnorel.game.Models.Networking.DiamondPackage;
import com.ralnorel.game.Models.Networking.FriendInvite;
import com.ralnorel.game.Models.Networking.FriendListEntry;
import com.ralnorel.game.Models.Networking.ItemBought;
import com.ralnorel.game.Models.Networking.Leaderboard;
import com.ralnorel.game.Models.Networking.PlayerEncounter;
import com.ralnorel.game.Models.Networking.SendPackage;
import com.ralnorel.game.Models.Networking.ServerResponse;
import com.ralnorel.game.Models.Networking.Shop;
import com.ralnorel.game.Models.Networking.TokenInfo;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.net.Socket;
import com.badlogic.gdx.net.SocketHints;
import com.google.gson.Gson;

import java.io.EOFException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class NetworkingHelper
{
    /**
     * The pause between poll cycles, in milliseconds, so 10 seconds.
     */
    public final static long CHECK_CONNECTION_STATE_INTERVAL = 10000;

    /**
     * Every package ends with this marker, and readData uses it to find where a package stops
     * inside the received text.
     */
    final String PACKAGE_END_STRING = "<END>";
    /**
     * This separates the package type from its data on both the sending and the receiving side.
     */
    final String PACKAGE_SEP_STRING = "<SEP>";

    Gson serializer;
    private Preferences preferences;

    /**
     * Set to false when a poll is written and back to true when a poll_back arrives. If it is
     * still false at the next cycle, the poll thread treats the connection as dead and reconnects.
     */
    private boolean serverPolledBack;
    private Socket serverSocket;
    private boolean connecting;
    /**
     * Set while prepareAndSend runs, so the poll thread skips its own poll during another send.
     */
    private boolean sendingPackage;
    private ServerConnectionListener connectedListener;
    private Thread pollThread;
    /**
     * Volatile because each read loop compares it with its own thread, which lets a replaced read
     * thread notice and stop.
     */
    private volatile Thread readThread;

    /**
     * Holds received text that has not been consumed yet. It can contain part of a package or
     * several whole packages.
     */
    private String serverResponses;
    /**
     * A copy-on-write list, so listeners can be registered from any thread while the render thread
     * iterates over a snapshot.
     */
    private CopyOnWriteArrayList<ServerResponseListener> listeners;
    /**
     * Packages whose write threw an exception, at most one per type. They are resent after the
     * next successful connect.
     */
    private ArrayList<SendPackage> failedPackages;

    public NetworkingHelper(Gson serializer, Preferences preferences)
    {
        // Starting as true means a missing reply is not counted against a poll that was never
        // sent.
        serverPolledBack = true;
        this.serializer = serializer;
        this.preferences = preferences;
        serverResponses = "";
        listeners = new CopyOnWriteArrayList<ServerResponseListener>();
        failedPackages = new ArrayList<SendPackage>();

        // The poll thread starts right away. Its first connect attempt comes only after the first
        // 10-second sleep, unless the caller calls connectToServer earlier.
        runPollThread();
    }

    public boolean isConnected()
    {
        return (serverSocket != null && serverSocket.isConnected());
    }

    public void setConnectedListener(ServerConnectionListener connectedListener)
    {
        this.connectedListener = connectedListener;
    }

    public void connectToServer()
    {
        // Each call starts a new thread and returns at once. While the attempt runs, the
        // connecting flag stops the poll thread from starting a second one.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    connecting = true;

                    SocketHints socketHints = new SocketHints();
                    socketHints.keepAlive = true;
                    // Gives up on connecting after 10000 ms, which ends in the catch below.
                    socketHints.connectTimeout = 10000;

                    // The host and port come from system properties, and the port defaults to
                    // 1515.
                    serverSocket = Gdx.net.newClientSocket(Net.Protocol.TCP,
                            System.getProperty("adamant.server.host", "game-server.example"),
                            Integer.getInteger("adamant.server.port", 1515), socketHints);

                    // The listener is called on this background thread, not on the render thread.
                    if (connectedListener != null) connectedListener.connectionSuccessfull();

                    // resend packages that could not be delivered earlier; one that fails
                    // again is queued anew
                    ArrayList<SendPackage> resendPackages = new ArrayList<SendPackage>(failedPackages);
                    failedPackages.clear();
                    for(SendPackage failedPackage : resendPackages)
                    {
                        prepareAndSend(failedPackage.type, failedPackage.data);
                    }

                    // Reading starts only after the resends, and it replaces any earlier read
                    // thread.
                    runReadThread();
                }
                catch (Exception ex)
                {
                    // Any exception here, including a timeout, is reported as a failed connection.
                    if (connectedListener != null) connectedListener.connectionFailed();
                }

                connecting = false;
            }
        }).start();
    }

    private void runPollThread()
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                while(true)
                {
                    try
                    {
                        Thread.sleep(CHECK_CONNECTION_STATE_INTERVAL);

                        // poll for connection state:
                        if (!connecting && (!isConnected() || !serverPolledBack))
                        {
                            // The old socket is disposed before a new one is opened.
                            // connectToServer returns immediately, so the poll below may run
                            // before the new socket exists.
                            if (serverSocket != null) serverSocket.dispose();
                            serverSocket = null;

                            connectToServer();
                        }

                        // If the socket is still null, prepareAndSend fails and queues this poll,
                        // and the poll is resent once the connection is up. A missing token is
                        // sent as the text "null".
                        if (!sendingPackage)
                        {
                            // poll
                            prepareAndSend("poll",
                                    preferences.getString("token", null));
                        }

                        connecting = false;
                    }
                    catch (InterruptedException ex)
                    {

                    }
                }
            }
        }).start();
    }

    private void runReadThread()
    {
        // The old read thread is interrupted, and the identity check in its loop also stops it
        // after its current read.
        if (readThread != null && readThread.isAlive()) readThread.interrupt();

        readThread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // a thread replaced by a reconnect ends after its current read
                while(isConnected() && readThread == Thread.currentThread())
                {
                    // Each pass blocks in readData until data arrives or the socket fails; a
                    // failed read sets serverSocket to null, which ends the loop.
                    if (listeners != null)
                    {
                        final ServerResponse serverResponse = readData();

                        // A null result means no complete package is available yet, or the read
                        // failed, so nothing is posted.
                        if (serverResponse != null)
                        {
                            // The listeners change scene2d actors, so they run on the render thread.
                            Gdx.app.postRunnable(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // Every listener receives every response, including unknown
                                    // types, whose Data is null.
                                    for(ServerResponseListener listener : listeners)
                                    {
                                        listener.responseReceived(serverResponse);
                                    }
                                }
                            });
                        }
                    }
                }
            }
        });

        // The buffer is cleared before the new thread starts, so leftover text from the old
        // connection is never parsed.
        serverResponses = "";

        readThread.start();
    }

    /**
     * Listeners are only ever added; none are removed.
     */
    public void registerServerResponseListener(ServerResponseListener listener)
    {
        listeners.add(listener);
    }

    /**
     * Each call reads at most 1024 bytes and returns at most one response. It returns null when no
     * complete package is buffered yet or when the read fails.
     */
    public ServerResponse readData()
    {
        int bufferLength = 1024;
        byte[] buffer = new byte[bufferLength];
        ServerResponse serverResponse = null;
        // The socket is copied into a local variable so the error handling can tell whether a
        // reconnect has already replaced it during this read.
        Socket socket = serverSocket;

        try
        {
            // a package left over from the last read is parsed before reading more
            if (!serverResponses.contains(PACKAGE_END_STRING) && socket.getInputStream().read(buffer, 0, bufferLength) < 0)
                throw new EOFException();

            // When the read was skipped because a whole package is already buffered, the buffer
            // stays all zeros, the scan below gives size 0 and nothing is appended.
            int size = bufferLength;

            // the read data ends at the first zero byte
            for (int i = 0; i < buffer.length; i++)
            {
                // The byte count from read is not used; the length is taken from the first zero
                // byte, so anything after a zero byte in a chunk is dropped.
                if (buffer[i] == 0)
                {
                    size = i;
                    break;
                }
            }

            // bytes are kept one char each, so a character split between reads stays whole
            serverResponses += new String(buffer, 0, size, Charset.forName("ISO-8859-1"));

            // Bytes are only decoded as UTF-8 once a whole package is present, so a multi-byte
            // character split across two reads is joined first. The ISO-8859-1 round trip gives
            // back the exact bytes that were received.
            if (serverResponses.contains(PACKAGE_END_STRING))
            {
                // a complete package was received from the server
                String sResponse = new String(serverResponses.split(PACKAGE_END_STRING)[0].getBytes(Charset.forName("ISO-8859-1")), Charset.forName("UTF-8"));

                serverResponse = new ServerResponse();
                // Splitting takes the type before the first separator.
                String packageType = sResponse.split(PACKAGE_SEP_STRING)[0];
                // The data is only the text between the first and second separators. A package
                // without a separator throws, and the catch then drops the connection.
                String jsonDataString = sResponse.split(PACKAGE_SEP_STRING)[1];

                // parse the data
                serverResponse.Type = packageType;

                // Plain values are parsed directly, JSON payloads go through Gson into the
                // matching model class, and some types pass the raw text. An unknown type keeps
                // Data null but is still returned with its Type set.
                if (packageType.equals("ping"))
                {
                    serverResponse.Data = Integer.parseInt(jsonDataString);
                }
                else if (packageType.equals("playername_taken"))
                {
                    serverResponse.Data = Boolean.parseBoolean(jsonDataString);
                }
                else if (packageType.equals("token"))
                {
                    serverResponse.Data = serializer.fromJson(jsonDataString, TokenInfo.class);
                }
                else if (packageType.equals("encounter"))
                {
                    serverResponse.Data = serializer.fromJson(jsonDataString, PlayerEncounter.class);
                }
                else if (packageType.equals("turn_started"))
                {
                    serverResponse.Data = Integer.parseInt(jsonDataString);
                }
                else if (packageType.equals("turn_act"))
                {
                    serverResponse.Data = serializer.fromJson(jsonDataString, DamageToEnemy[].class);
                }
                else if (packageType.equals("turn_act_buff"))
                {
                    serverResponse.Data = serializer.fromJson(jsonDataString, CharacterBuffData.class);
                }
                else if (packageType.equals("turn_skip"))
                {
                    serverResponse.Data = Boolean.parseBoolean(jsonDataString);
                }
                else if (packageType.equals("failed_to_act"))
                {
                    serverResponse.Data = Boolean.parseBoolean(jsonDataString);
                }
                else if (packageType.equals("used_potion"))
                {
                    serverResponse.Data = serializer.fromJson(jsonDataString, ItemData.class);
                }
                else if (packageType.equals("friends_list"))
                {
                    serverResponse.Data = serializer.fromJson(jsonDataString, FriendListEntry[].class);
                }
                else if (packageType.equals("friend_requests"))
                {
                    serverResponse.Data = serializer.fromJson(jsonDataString, FriendInvite[].class);
                }
                else if (packageType.equals("success_message") ||
                        packageType.equals("error_message"))
                {
                    serverResponse.Data = jsonDataString;
                }
                else if (packageType.equals("battle_requested"))
                {
                    serverResponse.Data = jsonDataString;
                }
                else if (packageType.equals("battle_declined"))
                {
                    serverResponse.Data = jsonDataString;
                }
                else if (packageType.equals("battle_cancelled"))
                {
                    serverResponse.Data = jsonDataString;
                }
                else if (packageType.equals("leaderboard"))
                {
                    serverResponse.Data = serializer.fromJson(jsonDataString, Leaderboard.class);
                }
                else if (packageType.equals("shop"))
                {
                    serverResponse.Data = serializer.fromJson(jsonDataString, Shop.class);
                }
                else if (packageType.equals("pre_start_battle"))
                {
                    serverResponse.Data = jsonDataString;
                }
                else if (packageType.equals("item_bought"))
                {
                    serverResponse.Data = serializer.fromJson(jsonDataString, ItemBought.class);
                }
                else if (packageType.equals("diamonds_purchased"))
                {
                    serverResponse.Data = Integer.parseInt(jsonDataString);
                }
                else if (packageType.equals("poll_back"))
                {
                    // poll_back only marks the connection as alive. Its Data stays null, and it is
                    // still passed to the listeners.
                    serverPolledBack = true;
                }
                else if (packageType.equals("diamond_packages"))
                {
                    serverResponse.Data = serializer.fromJson(jsonDataString, DiamondPackage[].class);
                }
                else if (packageType.equals("tournament_info"))
                {
                    serverResponse.Data = jsonDataString;
                }
                else if (packageType.equals("tournament_prices"))
                {
                    serverResponse.Data = jsonDataString;
                }
                else if (packageType.equals("tournament_won"))
                {
                    serverResponse.Data = jsonDataString;
                }
                else if (packageType.equals("message_received"))
                {
                    serverResponse.Data = serializer.fromJson(jsonDataString, ChatMessage.class);
                }

                // Every decoded package, whatever its type, is confirmed by sending its type back.
                // This runs on the read thread.
                prepareAndSend("confirm_package", packageType);

                // what follows the package's end is the start of the next one
                serverResponses = serverResponses.substring(serverResponses.indexOf(PACKAGE_END_STRING) + PACKAGE_END_STRING.length());
            }
        }
        catch (Exception ex)
        {
            // setup must be started again, unless a reconnect has already replaced this socket
            if (socket != null) socket.dispose();
            // The shared socket and buffer are reset only if this socket is still the current one,
            // so a newer connection is not wiped out.
            if (socket == serverSocket)
            {
                serverSocket = null;
                serverResponses = "";
            }
            serverResponse = null;
        }

        return serverResponse;
    }

    public void prepareAndSend(String type, String data)
    {
        // For example, type "poll" with token t becomes poll<SEP>t<END>.
        String sendPackage = type + PACKAGE_SEP_STRING +
                data + PACKAGE_END_STRING;

        sendingPackage = true;

        try
        {
            serverSocket.getOutputStream().flush();
            serverSocket.getOutputStream().write(sendPackage.getBytes());

            // The poll counts as unanswered only after the write succeeds, so a poll that fails to
            // send does not mark the connection as dead.
            if (type.equals("poll"))
            {
                serverPolledBack = false;
            }
        }
        catch (Exception ex)
        {
            boolean found = false;

            // The queue is matched by type, so a newer failed package replaces the data of the
            // queued one, and only the latest data for each type is resent.
            for(SendPackage failedPackage : failedPackages)
            {
                if (failedPackage.type.equals(type))
                {
                    failedPackage.data = data;
                    found = true;
                }
            }

            if (!found)
            {
                SendPackage failedPackage = new SendPackage();
                failedPackage.type = type;
                failedPackage.data = data;

                failedPackages.add(failedPackage);
            }

            // Dropping the socket makes isConnected false, which ends the read loop and makes the
            // poll thread reconnect on its next cycle.
            if (serverSocket != null) serverSocket.dispose();
            serverSocket = null;
        }

        sendingPackage = false;
    }
}
