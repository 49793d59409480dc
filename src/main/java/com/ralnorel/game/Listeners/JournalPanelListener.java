/*
 * Contract through which a caller requests social and tournament actions: friend requests, invites
 * and lists, paged leaderboards, chat, duels, and joining or leaving tournaments. Methods aimed at
 * a player take that player's name as a plain string, and joinTournament takes a currency flag
 * with an integer prize.
 */
package com.ralnorel.game.Listeners;

public interface JournalPanelListener {
    void sendFriendRequest(String userName);
    void refreshFriendInvites();
    void refreshFriendList();
    void refreshLeaderboard(String type, int page, int pageSize);
    void showChatPanel(String player);
    void removeFriend(String player);
    void battleFriend(String player);
    void acceptFriendRequest(String userName);
    void declineFriendRequest(String userName);
    void joinTournament(boolean isDiamond, int tournamentPrize);
    void leaveTournament();
    void requestTournamentInfo();
}
