/*
 * An accept thread opens a Connection thread for each socket; that thread cuts the byte stream at
 * the end marker, splits each package at the separator and passes it to handle while holding the
 * server's lock, which also guards the timer task and every send. A connection is tied to a player
 * by token on poll or handshake, or by name and password on registration, and unbinding happens
 * when its stream ends. Two players looking for battle are paired, or one gets an empty simulated
 * opponent after three seconds; encounters go out only after both have sent their pre-battle
 * party, and turn packages are relayed to the opponent. Tournaments are rounds against simulated
 * opponents, won after log2 of the size in wins, for example 3 wins for 8 players. Shop stock
 * comes from fixed-seed randoms at start and is cached per buyer level, so start must run before
 * any shop request.
 */
package com.ralnorel.game.stubs;

import com.ralnorel.game.Constants.ItemSettings;
import com.ralnorel.game.Helpers.ServiceDummy;
import com.ralnorel.game.Models.CharacterData;
import com.ralnorel.game.Models.ItemData;
import com.ralnorel.game.Models.Networking.AcceptDuel;
import com.ralnorel.game.Models.Networking.ChatMessage;
import com.ralnorel.game.Models.Networking.DiamondPackage;
import com.ralnorel.game.Models.Networking.FriendInvite;
import com.ralnorel.game.Models.Networking.FriendListEntry;
import com.ralnorel.game.Models.Networking.ItemBought;
import com.ralnorel.game.Models.Networking.Leaderboard;
import com.ralnorel.game.Models.Networking.LeaderboardEntry;
import com.ralnorel.game.Models.Networking.LoginRegisterModel;
import com.ralnorel.game.Models.Networking.PlayerEncounter;
import com.ralnorel.game.Models.Networking.PlayerRecord;
import com.ralnorel.game.Models.Networking.PlayerShortInfo;
import com.ralnorel.game.Models.Networking.PlayerZoneLocation;
import com.ralnorel.game.Models.Networking.Shop;
import com.ralnorel.game.Models.Networking.ShopItem;
import com.ralnorel.game.Models.Networking.TokenInfo;
import com.ralnorel.game.Models.PlayerInfo;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * Stand-in for the game's server, which is not rebuilt: a plain TCP server that keeps its state
 * in memory and answers the client's packages ("type<SEP>data<END>", one package at a time, each
 * confirmed by the client) from what the clients sent and from the game's own tables.
 * Start: see the README. The port is the system property adamant.server.port (default 1515).
 */
public class GameServerStandIn
{
    static final String SEP = "<SEP>", END = "<END>";
    /** How long a player looking for battle waits for another before a simulated opponent. */
    static final long SIMULATION_WAIT_MS = 3000;
    static final String[] HEROES = {"knight", "warrior", "mage", "wizard", "archer", "assassin"};
    /** Gold fee, gold prize, diamond fee, diamond prize for 4, 8 and 16 players. */
    static final String TOURNAMENT_PRICES = "30:150:1:3,50:400:3:10,100:1000:5:20";

    static class Player
    {
        String name, password, token, playerInfoJson = "";
        int wins, losses, gold, steps, maxLevel, diamonds, zone;
        ArrayList<CharacterData> party = new ArrayList<CharacterData>();
        boolean inBattle, lookingForBattle;
        Player opponent;
        boolean opponentActsFirst, preBattleUpdated;
        Connection connection;
        // tournament: size, whether it is paid in diamonds, rounds won, waiting for the next round
        int tournamentPlayers, tournamentRoundsWon;
        boolean inTournament, tournamentIsDiamond, tournamentRoundDue;
    }

    final Gson gson = new Gson();
    final Random random = new Random();
    final Timer timer = new Timer(true);
    final Map<String, Player> playersByName = new LinkedHashMap<String, Player>();
    final Map<String, Player> playersByToken = new LinkedHashMap<String, Player>();
    final Map<String, String[]> invites = new LinkedHashMap<String, String[]>(); // id -> from, to
    final Map<String, String[]> friendships = new LinkedHashMap<String, String[]>(); // id -> a, b
    final Map<String, Map<String, ShopItem>> shop = new LinkedHashMap<String, Map<String, ShopItem>>();
    /** Weapons and armor tabs for each buyer's level, drawn once per level. */
    final Map<Integer, Map<String, Map<String, ShopItem>>> gearByLevel = new LinkedHashMap<Integer, Map<String, Map<String, ShopItem>>>();
    private ServerSocket serverSocket;

    public static void main(String[] args) throws IOException
    {
        GameServerStandIn server = new GameServerStandIn();
        int port = server.start(Integer.getInteger("adamant.server.port", 1515));
        System.out.println("Game server stand-in listening on port " + port);
    }

    /** Listens on the port (0 picks a free one) and returns the port. */
    public int start(int port) throws IOException
    {
        fillShop();
        serverSocket = new ServerSocket(port);
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!serverSocket.isClosed()) {
                    try {
                        new Connection(serverSocket.accept()).start();
                    } catch (IOException ex) {
                        // closed
                    }
                }
            }
        });
        accept.start();
        return serverSocket.getLocalPort();
    }

    public void stop() throws IOException
    {
        serverSocket.close();
        timer.cancel();
    }

    /** One client connection: reads packages and sends queued ones once the last is confirmed. */
    class Connection extends Thread
    {
        final Socket socket;
        final LinkedList<String> queue = new LinkedList<String>();
        boolean awaitingConfirm;
        Player player;

        Connection(Socket socket) { this.socket = socket; setDaemon(true); }

        void send(String type, String data)
        {
            synchronized (GameServerStandIn.this) {
                queue.add(type + SEP + data + END);
                flush();
            }
        }

        void flush()
        {
            if (awaitingConfirm || queue.isEmpty()) return;
            try {
                OutputStream out = socket.getOutputStream();
                out.write(queue.poll().getBytes(StandardCharsets.UTF_8));
                out.flush();
                awaitingConfirm = true;
            } catch (IOException ex) {
                queue.clear();
            }
        }

        @Override
        public void run()
        {
            StringBuilder received = new StringBuilder();
            byte[] buffer = new byte[4096];
            try {
                InputStream in = socket.getInputStream();
                int read;
                while ((read = in.read(buffer)) > 0) {
                    received.append(new String(buffer, 0, read, StandardCharsets.UTF_8));
                    int end;
                    while ((end = received.indexOf(END)) >= 0) {
                        String pkg = received.substring(0, end);
                        received.delete(0, end + END.length());
                        int sep = pkg.indexOf(SEP);
                        if (sep < 0) continue;
                        synchronized (GameServerStandIn.this) {
                            handle(this, pkg.substring(0, sep), pkg.substring(sep + SEP.length()));
                        }
                    }
                }
            } catch (Exception ex) {
                // connection lost
            }
            synchronized (GameServerStandIn.this) {
                if (player != null && player.connection == this) {
                    player.connection = null;
                    player.lookingForBattle = false;
                }
            }
        }
    }

    private void bind(Connection connection, Player player)
    {
        if (player == null) return;
        connection.player = player;
        player.connection = connection;
    }

    private void sendTo(Player player, String type, String data)
    {
        if (player != null && player.connection != null) player.connection.send(type, data);
    }

    void handle(Connection c, String type, String data)
    {
        Player p = c.player;
        if (type.equals("confirm_package")) {
            c.awaitingConfirm = false;
            c.flush();
        } else if (type.equals("poll") || type.equals("handshake")) {
            bind(c, playersByToken.get(data));
            if (type.equals("poll")) c.send("poll_back", "1");
        } else if (type.equals("check_playername")) {
            c.send("playername_taken", String.valueOf(playersByName.containsKey(data)));
        } else if (type.equals("register_user")) {
            register(c, gson.fromJson(data, LoginRegisterModel.class));
        } else if (p == null) {
            // every other package needs a known player
        } else if (type.equals("player_info") || type.equals("update_pre_battle")) {
            storePlayerInfo(p, data);
            if (type.equals("update_pre_battle") && p.opponent != null) {
                // both encounters go once both players have sent their party as it is now
                p.preBattleUpdated = true;
                if (p.opponent.preBattleUpdated) {
                    p.preBattleUpdated = p.opponent.preBattleUpdated = false;
                    sendEncounter(p);
                    sendEncounter(p.opponent);
                }
            }
        } else if (type.equals("location")) {
            p.zone = gson.fromJson(data, PlayerZoneLocation.class).Zone;
        } else if (type.equals("in_battle")) {
            p.inBattle = true;
        } else if (type.equals("out_of_battle")) {
            outOfBattle(p, data.split(","));
        } else if (type.equals("looking_for_battle")) {
            lookForBattle(p, Boolean.parseBoolean(data));
        } else if (type.equals("battle_friend")) {
            Player friend = playersByName.get(data);
            if (friend != null && friend.connection != null && friend != p) sendTo(friend, "battle_requested", p.name);
            else c.send("error_message", data + " is not online.");
        } else if (type.equals("answer_battle_request")) {
            AcceptDuel duel = gson.fromJson(data, AcceptDuel.class);
            Player inviter = playersByName.get(duel.InvitingPlayer);
            if (inviter == null) return;
            if (duel.Accept && inviter.connection != null && !inviter.inBattle) startMatch(inviter, p);
            else sendTo(inviter, "battle_declined", p.name);
        } else if (type.equals("turn_act") || type.equals("turn_act_buff") || type.equals("turn_skip")
                || type.equals("used_potion")) {
            sendTo(p.opponent, type, data);
        } else if (type.equals("turn_started")) {
            // "position,hp": the client reads the position alone
            sendTo(p.opponent, type, data.split(",")[0]);
        } else if (type.equals("retreat_from_battle")) {
            sendTo(p.opponent, "failed_to_act", "true");
        } else if (type.equals("message_player")) {
            ChatMessage message = gson.fromJson(data, ChatMessage.class);
            Player recipient = playersByName.get(message.Player);
            if (recipient == null) return;
            message.Player = p.name;
            sendTo(recipient, "message_received", gson.toJson(message));
        } else if (type.equals("request_leaderboard")) {
            String[] args = data.split(",");
            c.send("leaderboard", gson.toJson(leaderboard(args[0], Integer.parseInt(args[1]), Integer.parseInt(args[2]))));
        } else if (type.equals("send_friend_request")) {
            Player friend = playersByName.get(data);
            if (friend == null || friend == p) {
                c.send("error_message", "There is no other player named " + data + ".");
            } else {
                invites.put(UUID.randomUUID().toString(), new String[]{p.name, friend.name, String.valueOf(System.currentTimeMillis())});
                c.send("success_message", "Friend request sent to " + friend.name + ".");
            }
        } else if (type.equals("request_friend_requests") || type.equals("accept_friend_request")
                || type.equals("decline_friend_request")) {
            String[] invite = type.equals("request_friend_requests") ? null : invites.get(data);
            if (invite != null && invite[1].equals(p.name)) {
                invites.remove(data);
                if (type.equals("accept_friend_request")) friendships.put(UUID.randomUUID().toString(), new String[]{invite[0], invite[1]});
            }
            c.send("friend_requests", gson.toJson(friendRequests(p)));
        } else if (type.equals("request_friends_list") || type.equals("remove_friend")) {
            String[] friendship = friendships.get(data);
            if (type.equals("remove_friend") && friendship != null && Arrays.asList(friendship).contains(p.name)) friendships.remove(data);
            c.send("friends_list", gson.toJson(friendsList(p)));
        } else if (type.equals("request_shop")) {
            String[] args = data.split(",");
            c.send("shop", gson.toJson(shopPage(p, args[0], Integer.parseInt(args[1]), Integer.parseInt(args[2]))));
        } else if (type.equals("buy_w_gold") || type.equals("buy_w_diamonds")) {
            c.send("item_bought", gson.toJson(buy(p, data, type.equals("buy_w_gold"))));
        } else if (type.equals("request_diamond_packages")) {
            c.send("diamond_packages", gson.toJson(diamondPackages()));
        } else if (type.equals("diamonds_purchased")) {
            c.send("error_message", "The purchase could not be verified.");
        } else if (type.equals("request_tournament_info")) {
            c.send("tournament_prices", TOURNAMENT_PRICES);
            if (p.inTournament) {
                c.send("tournament_info", "active," + p.tournamentPlayers + "," + p.tournamentPlayers);
                if (p.tournamentRoundDue && !p.inBattle) tournamentRound(p);
            }
        } else if (type.equals("start_tournament")) {
            String[] args = data.split(",");
            p.inTournament = true;
            p.tournamentPlayers = Integer.parseInt(args[0]);
            p.tournamentIsDiamond = Boolean.parseBoolean(args[1]);
            p.tournamentRoundsWon = 0;
            p.lookingForBattle = false;
            c.send("tournament_info", "start," + p.tournamentPlayers + "," + p.tournamentPlayers);
            tournamentRound(p);
        } else if (type.equals("leave_tournament")) {
            p.inTournament = false;
            p.tournamentRoundDue = false;
        }
    }

    private void register(Connection c, LoginRegisterModel login)
    {
        Player p = playersByName.get(login.PlayerName);
        if (p != null && !p.password.equals(login.Password)) {
            c.send("error_message", "Wrong password for " + login.PlayerName + ".");
            return;
        }
        if (p == null) {
            p = new Player();
            p.name = login.PlayerName;
            p.password = login.Password;
            p.token = UUID.randomUUID().toString();
            playersByName.put(p.name, p);
            playersByToken.put(p.token, p);
        }
        bind(c, p);
        TokenInfo info = new TokenInfo();
        info.Token = p.token;
        info.PlayerInfo = p.playerInfoJson;
        info.Gold = p.gold;
        info.Steps = p.steps;
        info.Diamonds = p.diamonds;
        c.send("token", gson.toJson(info));
    }

    private void storePlayerInfo(Player p, String json)
    {
        PlayerInfo info = gson.fromJson(json, PlayerInfo.class);
        p.playerInfoJson = json;
        p.gold = info.Gold;
        p.diamonds = info.Diamonds;
        p.steps = info.Steps;
        p.maxLevel = info.MaxLevel;
        if (info.PlayerParty != null) p.party = info.PlayerParty;
        if (info.WorldLocation != null) p.zone = info.WorldLocation.activeZone;
    }

    private void outOfBattle(Player p, String[] result)
    {
        boolean won = Boolean.parseBoolean(result[0]);
        if (won) p.wins++; else p.losses++;
        p.gold = Integer.parseInt(result[1]);
        p.maxLevel = Math.max(p.maxLevel, Integer.parseInt(result[2]));
        p.inBattle = false;
        p.opponent = null;
        if (!p.inTournament || !p.tournamentRoundDue) return;
        // the tournament match just ended
        p.tournamentRoundDue = false;
        if (!won) {
            p.inTournament = false;
        } else if (++p.tournamentRoundsWon >= Integer.numberOfTrailingZeros(p.tournamentPlayers)) {
            p.inTournament = false;
            String[] prices = tournamentPrices(p);
            sendTo(p, "tournament_won", p.tournamentIsDiamond + "," + prices[p.tournamentIsDiamond ? 3 : 1]);
        } else {
            p.tournamentRoundDue = true;
        }
    }

    /** The player's tournament's gold fee, gold prize, diamond fee and diamond prize. */
    private static String[] tournamentPrices(Player p)
    {
        return TOURNAMENT_PRICES.split(",")[Integer.numberOfTrailingZeros(p.tournamentPlayers) - 2].split(":");
    }

    private void lookForBattle(final Player p, boolean looking)
    {
        p.lookingForBattle = looking;
        if (!looking) return;
        for (Player other : playersByName.values()) {
            if (other != p && other.lookingForBattle && !other.inBattle && other.connection != null) {
                startMatch(other, p);
                return;
            }
        }
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (GameServerStandIn.this) {
                    if (p.lookingForBattle && !p.inBattle) {
                        p.lookingForBattle = false;
                        p.inBattle = true;
                        sendTo(p, "encounter", gson.toJson(simulatedEncounter()));
                    }
                }
            }
        }, SIMULATION_WAIT_MS);
    }

    private PlayerEncounter simulatedEncounter()
    {
        PlayerEncounter encounter = new PlayerEncounter();
        encounter.PlayerInfo = new PlayerShortInfo();
        encounter.PlayerInfo.PlayerName = "Wanderer" + (100 + random.nextInt(900));
        encounter.PlayerInfo.PlayerParty = new ArrayList<CharacterData>();
        encounter.PlayerInfo.IsSimulation = true;
        encounter.PlayerInfo.MaxLevel = 1;
        return encounter;
    }

    /** The first player acts first: the battle view flips YourTurn once as it starts. */
    private void startMatch(Player first, Player second)
    {
        first.opponent = second;
        second.opponent = first;
        first.opponentActsFirst = false;
        second.opponentActsFirst = true;
        for (Player p : new Player[]{first, second}) {
            p.lookingForBattle = false;
            p.inBattle = true;
            p.preBattleUpdated = false;
            sendTo(p, "pre_start_battle", "1");
        }
    }

    private void sendEncounter(Player p)
    {
        Player o = p.opponent;
        PlayerEncounter encounter = new PlayerEncounter();
        encounter.YourTurn = p.opponentActsFirst;
        encounter.PlayerInfo = new PlayerShortInfo();
        encounter.PlayerInfo.PlayerName = o.name;
        encounter.PlayerInfo.PlayerParty = o.party;
        encounter.PlayerInfo.Zone = o.zone;
        encounter.PlayerInfo.Gold = o.gold;
        encounter.PlayerInfo.MaxLevel = o.maxLevel;
        encounter.PlayerInfo.Steps = o.steps;
        sendTo(p, "encounter", gson.toJson(encounter));
    }

    private void tournamentRound(Player p)
    {
        PlayerEncounter encounter = simulatedEncounter();
        encounter.IsTournament = true;
        encounter.TournamentIsDiamond = p.tournamentIsDiamond;
        // the client takes the price from its balance at every encounter: the fee goes with the first
        if (p.tournamentRoundsWon == 0) {
            String[] prices = tournamentPrices(p);
            encounter.TournamentPrice = Integer.parseInt(prices[p.tournamentIsDiamond ? 2 : 0]);
        }
        p.tournamentRoundDue = true;
        p.inBattle = true;
        sendTo(p, "encounter", gson.toJson(encounter));
    }

    private Leaderboard leaderboard(final String type, int take, int skip)
    {
        List<Player> ranked = new ArrayList<Player>(playersByName.values());
        Collections.sort(ranked, new Comparator<Player>() {
            @Override
            public int compare(Player a, Player b) { return score(b, type) - score(a, type); }
        });
        Leaderboard board = new Leaderboard();
        board.Type = type;
        board.Total = ranked.size();
        List<LeaderboardEntry> entries = new ArrayList<LeaderboardEntry>();
        for (Player p : ranked.subList(Math.min(skip, ranked.size()), Math.min(skip + take, ranked.size()))) {
            LeaderboardEntry entry = new LeaderboardEntry();
            entry.Player = p.name;
            entry.MaxLevel = p.maxLevel;
            entry.Score = score(p, type);
            entry.PlayerParty = new String[p.party.size()];
            for (int i = 0; i < p.party.size(); i++) entry.PlayerParty[i] = p.party.get(i).Character;
            entries.add(entry);
        }
        board.Entries = entries.toArray(new LeaderboardEntry[0]);
        return board;
    }

    private static int score(Player p, String type)
    {
        return type.equals("gold") ? p.gold : type.equals("steps") ? p.steps : type.equals("losses") ? p.losses : p.wins;
    }

    private FriendInvite[] friendRequests(Player p)
    {
        List<FriendInvite> open = new ArrayList<FriendInvite>();
        for (Map.Entry<String, String[]> invite : invites.entrySet()) {
            if (!invite.getValue()[1].equals(p.name)) continue;
            FriendInvite entry = new FriendInvite();
            entry.Id = invite.getKey();
            entry.From = invite.getValue()[0];
            entry.SentMinutesAgo = (int) ((System.currentTimeMillis() - Long.parseLong(invite.getValue()[2])) / 60000);
            open.add(entry);
        }
        return open.toArray(new FriendInvite[0]);
    }

    private FriendListEntry[] friendsList(Player p)
    {
        List<FriendListEntry> list = new ArrayList<FriendListEntry>();
        for (Map.Entry<String, String[]> friendship : friendships.entrySet()) {
            String[] pair = friendship.getValue();
            if (!Arrays.asList(pair).contains(p.name)) continue;
            Player friend = playersByName.get(pair[0].equals(p.name) ? pair[1] : pair[0]);
            FriendListEntry entry = new FriendListEntry();
            entry.Id = friendship.getKey();
            entry.Friend = friend.name;
            entry.IsOnline = friend.connection != null;
            entry.Record = new PlayerRecord();
            entry.Record.Wins = friend.wins;
            entry.Record.Losses = friend.losses;
            entry.Record.MaxLevel = friend.maxLevel;
            entry.Record.Gold = friend.gold;
            entry.Record.Steps = friend.steps;
            list.add(entry);
        }
        return list.toArray(new FriendListEntry[0]);
    }

    /** The shop's stock, from the game's own item tables and hero keys. */
    private void fillShop()
    {
        Random stock = new Random(1);
        List<ItemData> offers = new ArrayList<ItemData>();
        for (int i = 0; i < 4; i++) offers.add(ServiceDummy.getBlessedItem(10, stock));
        shop.put("offers", shopEntries("offers", "offers", offers, false));
        shop.put("potions", shopEntries("potions", "potions", ItemSettings.getPotions(), true));
        Map<String, ShopItem> characters = new LinkedHashMap<String, ShopItem>();
        for (String hero : HEROES) {
            ShopItem item = new ShopItem();
            item.GameCharacter = hero;
            item.ItemName = hero.substring(0, 1).toUpperCase() + hero.substring(1);
            item.ProductId = "characters_" + hero;
            item.ProductGroup = "characters";
            item.DiamondPrice = 10;
            characters.put(item.ProductId, item);
        }
        shop.put("characters", characters);
    }

    /** Weapons and armor at the level, from the same tables the game draws its loot from. */
    private Map<String, Map<String, ShopItem>> gear(int level)
    {
        Map<String, Map<String, ShopItem>> gear = gearByLevel.get(level);
        if (gear != null) return gear;
        Random stock = new Random(level);
        List<ItemData> weapons = new ArrayList<ItemData>(ItemSettings.getWarriorWeapons(stock, level));
        weapons.addAll(ItemSettings.getMageWeapons(stock, level));
        weapons.addAll(ItemSettings.getRogueWeapons(stock, level));
        List<ItemData> armor = new ArrayList<ItemData>(ItemSettings.getWarriorArmor(stock, level));
        armor.addAll(ItemSettings.getMageArmor(stock, level));
        armor.addAll(ItemSettings.getRogueArmor(stock, level));
        armor.addAll(ItemSettings.getAccessories(stock, level));
        gear = new LinkedHashMap<String, Map<String, ShopItem>>();
        gear.put("weapons", shopEntries("weapons", "weapons_" + level, weapons, true));
        gear.put("armor", shopEntries("armor", "armor_" + level, armor, true));
        gearByLevel.put(level, gear);
        return gear;
    }

    private Map<String, ShopItem> shopEntries(String tab, String idPrefix, List<ItemData> items, boolean forGold)
    {
        Map<String, ShopItem> entries = new LinkedHashMap<String, ShopItem>();
        for (ItemData data : items) {
            ShopItem item = gson.fromJson(gson.toJson(data), ShopItem.class);
            item.ProductId = idPrefix + "_" + entries.size();
            item.ProductGroup = tab;
            if (forGold) item.GoldPrice = data.ItemType == 4 ? 10 : 25 * Math.max(1, data.ItemLevel);
            else item.DiamondPrice = 5;
            entries.put(item.ProductId, item);
        }
        return entries;
    }

    private Shop shopPage(Player p, String tab, int take, int skip)
    {
        Map<String, ShopItem> stock = shop.containsKey(tab) ? shop.get(tab) : gear(Math.max(1, p.maxLevel)).get(tab);
        List<ShopItem> items = new ArrayList<ShopItem>(stock != null ? stock.values() : Collections.<ShopItem>emptyList());
        Shop page = new Shop();
        page.Type = tab;
        page.Total = items.size();
        page.Entries = items.subList(Math.min(skip, items.size()), Math.min(skip + take, items.size())).toArray(new ShopItem[0]);
        return page;
    }

    private ItemBought buy(Player p, String productId, boolean withGold)
    {
        ItemBought bought = new ItemBought();
        bought.ProductId = productId;
        bought.PurchaseType = withGold ? 1 : 2;
        ShopItem item = null;
        List<Map<String, ShopItem>> tabs = new ArrayList<Map<String, ShopItem>>(shop.values());
        for (Map<String, Map<String, ShopItem>> gear : gearByLevel.values()) tabs.addAll(gear.values());
        for (Map<String, ShopItem> tab : tabs) if (tab.containsKey(productId)) item = tab.get(productId);
        Integer price = item == null ? null : withGold ? item.GoldPrice : item.DiamondPrice;
        if (price == null || (withGold ? p.gold : p.diamonds) < price) {
            bought.NotEnoughCash = true;
            bought.Price = 0;
            return bought;
        }
        if (withGold) p.gold -= price; else p.diamonds -= price;
        bought.Price = price;
        if (item.GameCharacter != null) bought.Character = item.GameCharacter;
        else bought.Item = gson.fromJson(gson.toJson(item), ItemData.class);
        return bought;
    }

    private DiamondPackage[] diamondPackages()
    {
        String[][] rows = {{"diamonds_10", "10 Diamonds", "A pouch of diamonds.", "0.99"},
                {"diamonds_60", "60 Diamonds", "A chest of diamonds.", "4.99"},
                {"diamonds_150", "150 Diamonds", "A hoard of diamonds.", "9.99"}};
        DiamondPackage[] packages = new DiamondPackage[rows.length];
        for (int i = 0; i < rows.length; i++) {
            packages[i] = new DiamondPackage();
            packages[i].ProductId = rows[i][0];
            packages[i].Title = rows[i][1];
            packages[i].Description = rows[i][2];
            packages[i].Price = rows[i][3];
        }
        return packages;
    }
}
