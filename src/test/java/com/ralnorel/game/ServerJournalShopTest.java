/*
 * Exercises rankings, friends, the shop, diamond packages and tournaments through Client objects
 * from ServerStandInTest. Each test registers freshly named players and sends requests with
 * prepareAndSend, as a type plus a comma-separated argument string. It then blocks in await until
 * a response of the expected type arrives, and other types are skipped. Where a request depends on
 * gold or level, sendPlayerInfo stores the player's info first and waits for the follow-up answer
 * that shows it was stored.
 */
package com.ralnorel.game;

import com.ralnorel.game.Models.Networking.DiamondPackage;
import com.ralnorel.game.Models.Networking.FriendInvite;
import com.ralnorel.game.Models.Networking.FriendListEntry;
import com.ralnorel.game.Models.Networking.ItemBought;
import com.ralnorel.game.Models.Networking.Leaderboard;
import com.ralnorel.game.Models.Networking.PlayerEncounter;
import com.ralnorel.game.Models.Networking.Shop;
import com.ralnorel.game.Models.Networking.ShopItem;
import com.ralnorel.game.ServerStandInTest.Client;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/** Rankings, friends, shop, diamond packages and tournaments through the game's NetworkingHelper. */
public class ServerJournalShopTest
{
    @BeforeClass
    public static void startServer() throws Exception
    {
        // Starts a new server on a free port and points the connection properties at it, while the
        // game itself starts only once per JVM.
        ServerStandInTest.startServer();
    }

    @Test
    public void rankingsOrderStoredPlayersByType() throws Exception
    {
        Client a = new Client(), b = new Client();
        a.register("secret1");
        b.register("secret2");
        a.sendPlayerInfo(50);
        b.sendPlayerInfo(900);
        // This is the only win recorded here. Its third field, 3, is the MaxLevel that the wins
        // ranking reports for a, because sendPlayerInfo had set it to 0.
        a.net.prepareAndSend("out_of_battle", "true,50,3");
        // The second field caps the number of entries, as "wins,1,0" below shows by returning
        // exactly one.
        a.net.prepareAndSend("request_leaderboard", "gold,10,0");
        Leaderboard gold = (Leaderboard) a.await("leaderboard").Data;
        assertEquals(b.name, gold.Entries[0].Player);
        assertEquals(900, gold.Entries[0].Score);
        // The three members come from the starting party that sendPlayerInfo stores.
        assertEquals(3, gold.Entries[0].PlayerParty.length);
        a.net.prepareAndSend("request_leaderboard", "wins,1,0");
        Leaderboard wins = (Leaderboard) a.await("leaderboard").Data;
        assertEquals(1, wins.Entries.length);
        assertEquals(a.name, wins.Entries[0].Player);
        assertEquals(3, wins.Entries[0].MaxLevel);
    }

    @Test
    public void friendRequestSentAcceptedAndListedWithRecord() throws Exception
    {
        Client a = new Client(), b = new Client();
        a.register("secret1");
        b.register("secret2");
        b.sendPlayerInfo(77);
        a.net.prepareAndSend("send_friend_request", "nobody-of-that-name");
        a.await("error_message");
        // The sender's own name is refused with error_message, just like an unknown name.
        a.net.prepareAndSend("send_friend_request", a.name);
        a.await("error_message");
        a.net.prepareAndSend("send_friend_request", b.name);
        a.await("success_message");
        b.net.prepareAndSend("request_friend_requests", "True");
        FriendInvite[] invites = (FriendInvite[]) b.await("friend_requests").Data;
        assertEquals(1, invites.length);
        assertEquals(a.name, invites[0].From);
        // Accepting an invite answers with the refreshed request list, which is now empty.
        b.net.prepareAndSend("accept_friend_request", invites[0].Id);
        assertEquals(0, ((FriendInvite[]) b.await("friend_requests").Data).length);
        a.net.prepareAndSend("request_friends_list", "True");
        FriendListEntry[] friends = (FriendListEntry[]) a.await("friends_list").Data;
        assertEquals(b.name, friends[0].Friend);
        assertEquals(77, friends[0].Record.Gold);
        // b's client is still connected, so the friend shows as online.
        assertTrue(friends[0].IsOnline);
        a.net.prepareAndSend("remove_friend", friends[0].Id);
        // Removing a friend likewise answers with the refreshed friends list.
        assertEquals(0, ((FriendListEntry[]) a.await("friends_list").Data).length);
    }

    @Test
    public void shopSellsForEnoughGoldOnly() throws Exception
    {
        Client a = new Client();
        a.register("secret1");
        // With 30 gold, the first potion can be bought but the first weapon cannot.
        a.sendPlayerInfo(30);
        a.net.prepareAndSend("request_shop", "weapons,4,0");
        Shop weapons = (Shop) a.await("shop").Data;
        assertEquals(4, weapons.Entries.length);
        // Total counts every weapon in the tab, which is more than the 4 entries returned when 4
        // are asked for.
        assertTrue(weapons.Total > 4);
        a.net.prepareAndSend("request_shop", "potions,4,0");
        Shop potions = (Shop) a.await("shop").Data;
        a.net.prepareAndSend("buy_w_gold", potions.Entries[0].ProductId);
        ItemBought potion = (ItemBought) a.await("item_bought").Data;
        assertFalse(potion.NotEnoughCash);
        assertEquals(potions.Entries[0].ItemName, potion.Item.ItemName);
        a.net.prepareAndSend("buy_w_gold", weapons.Entries[0].ProductId);
        assertTrue(((ItemBought) a.await("item_bought").Data).NotEnoughCash);
        a.net.prepareAndSend("request_shop", "characters,10,0");
        a.net.prepareAndSend("buy_w_diamonds", ((Shop) a.await("shop").Data).Entries[0].ProductId);
        assertTrue(((ItemBought) a.await("item_bought").Data).NotEnoughCash);

        // weapons and armor at the buyer's level; what is bought is what was shown
        assertGearLevels(a, 1, 3);
        // Gear bounds follow MaxLevel: with 0 the levels run from 1 to 3, and with 12 they run
        // from 10 to 14.
        a.sendPlayerInfo(10000, 12);
        assertGearLevels(a, 10, 14);
        a.net.prepareAndSend("request_shop", "weapons,1,0");
        ShopItem shown = ((Shop) a.await("shop").Data).Entries[0];
        a.net.prepareAndSend("buy_w_gold", shown.ProductId);
        ItemBought bought = (ItemBought) a.await("item_bought").Data;
        assertEquals(shown.ItemName, bought.Item.ItemName);
        assertEquals(shown.ItemLevel, bought.Item.ItemLevel);
        // The gold charged must equal the price the shop showed for that item.
        assertEquals(shown.GoldPrice, bought.Price);
    }

    /**
     * Up to 100 items are asked for per tab, so every listed item is checked, and a failure
     * message names the item and its level.
     */
    static void assertGearLevels(Client a, int min, int max) throws Exception
    {
        for (String tab : new String[]{"weapons", "armor"}) {
            a.net.prepareAndSend("request_shop", tab + ",100,0");
            for (ShopItem item : ((Shop) a.await("shop").Data).Entries)
                assertTrue(item.ItemName + " " + item.ItemLevel, item.ItemLevel >= min && item.ItemLevel <= max);
        }
    }

    @Test
    public void diamondPackagesListedAndUnverifiedPurchaseRefused() throws Exception
    {
        Client a = new Client();
        a.register("secret1");
        a.net.prepareAndSend("request_diamond_packages", "0");
        DiamondPackage[] packages = (DiamondPackage[]) a.await("diamond_packages").Data;
        assertTrue(packages.length > 0);
        assertNotNull(packages[0].Price);
        // Sends the package id with a purchase token that the server cannot verify, and the server
        // answers with error_message.
        a.net.prepareAndSend("diamonds_purchased", packages[0].ProductId + ",token");
        a.await("error_message");
    }

    @Test
    public void fourPlayerTournamentWonInTwoRounds() throws Exception
    {
        Client a = new Client();
        a.register("secret1");
        a.net.prepareAndSend("request_tournament_info", "0");
        // The first tier's 30 and 150 come back below, as the first encounter's TournamentPrice
        // and as the amount in tournament_won.
        assertEquals("30:150:1:3,50:400:3:10,100:1000:5:20", a.await("tournament_prices").Data);
        // Four players take two wins to finish, since log2(4) = 2.
        a.net.prepareAndSend("start_tournament", "4,false");
        assertTrue(((String) a.await("tournament_info").Data).startsWith("start"));
        PlayerEncounter first = (PlayerEncounter) a.await("encounter").Data;
        assertTrue(first.IsTournament && first.PlayerInfo.IsSimulation);
        assertEquals(30, first.TournamentPrice);
        a.net.prepareAndSend("out_of_battle", "true,100,1");
        // After the first win, a request for tournament info brings the next encounter, which
        // carries a TournamentPrice of 0.
        a.net.prepareAndSend("request_tournament_info", "0");
        PlayerEncounter second = (PlayerEncounter) a.await("encounter").Data;
        assertEquals(0, second.TournamentPrice);
        a.net.prepareAndSend("out_of_battle", "true,100,1");
        assertEquals("false,150", a.await("tournament_won").Data);
    }
}
