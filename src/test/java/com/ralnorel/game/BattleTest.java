/*
 * Drives battles in the running game through GameRunner. fightSpiders moves the world stage into
 * its battle view (view 2), and the tests wait, by polling private battle fields, until it is the
 * player's turn. They then force the acting hero, its skill and its target, and check the outcome
 * through reflection. Game state is only touched inside onRender callbacks on the render thread,
 * while waiting and sleeping happen on the test thread. The world and battle objects are fetched
 * once and shared by the whole class, so backToWorld closes any battle left open before the next
 * test.
 */
package com.ralnorel.game;

import com.ralnorel.game.Actors.Character;
import com.ralnorel.game.Helpers.NetworkingHelper;
import com.ralnorel.game.Helpers.ServiceDummy;
import com.ralnorel.game.Listeners.ServerResponseListener;
import com.ralnorel.game.Models.Battles.BattleStats;
import com.ralnorel.game.Models.Battles.CharacterBuffData;
import com.ralnorel.game.Models.CharacterData;
import com.ralnorel.game.Models.CharacterSkill;
import com.ralnorel.game.Models.Networking.PlayerEncounter;
import com.ralnorel.game.Models.Networking.PlayerShortInfo;
import com.ralnorel.game.Models.Networking.ServerResponse;
import com.ralnorel.game.Stages.GameWorldLogic.BattleViewLogic;
import com.ralnorel.game.Stages.GameWorldStage;
import com.ralnorel.game.UI.BattleUIManager;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.Callable;

import static com.ralnorel.game.GameRunner.*;
import static org.junit.Assert.*;

/**
 * Battle jobs on the real game, as the launcher starts it. The turn count is checked first, before
 * earlier battles leave actions behind on the stage.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BattleTest
{
    static GameWorldStage world;
    static BattleViewLogic battle;

    @BeforeClass
    public static void enter() throws Exception
    {
        // enterWorld starts the game if needed and returns only once the world stage has finished
        // initialising.
        world = (GameWorldStage) enterWorld();
        battle = world.getBattleView();
    }

    static <T> T render(Callable<T> call) throws Exception { return onRender(call); }

    /** Every test starts a battle of its own from the world, once an enemy's turn under way has ended. */
    @Before
    public void backToWorld() throws Exception
    {
        // This runs on the test thread, not inside render, because waitFor posts its check to the
        // render thread and would wait on itself there.
        if (world.getActiveView() == 2) awaitPlayersTurn();
        render(new Callable<Void>() { public Void call() {
            // View 2 is checked again on the render thread, because the battle may have ended in
            // the meantime.
            if (world.getActiveView() == 2) battle.continuePostBattle();
            return null;
        } });
    }

    /** A battle against three spiders, as a random encounter starts it, up to the player's turn. */
    static ArrayList<Character> fightSpiders() throws Exception
    {
        render(new Callable<Void>() { public Void call() {
            ArrayList<CharacterData> enemies = new ArrayList<CharacterData>();
            // Each spider gets its own Random, seeded with 0, 1 and 2 in turn.
            for (int i = 0; i < 3; i++) enemies.add(ServiceDummy.getDataFor("spider", new Random(i), 1));
            battle.setPvpEncounter(false, false);
            battle.setClashingParties(world.getWorldView().getPlayerParty(), enemies);
            world.setActiveView(2);
            for (Character c : world.getWorldView().getPlayerParty()) c.updateStartingBattleX();
            return null;
        } });
        // This is called after render returns, for the same reason as in backToWorld.
        awaitPlayersTurn();
        // field returns the live list object, so later changes to the enemies show up through this
        // reference.
        return field(battle, "enemyCharacters");
    }

    static void awaitPlayersTurn() throws Exception
    {
        waitFor(new Callable<Boolean>() { public Boolean call() throws Exception {
            // The turn counts as ready only when no battle action is still in progress, not merely
            // when playerTurn is set.
            return (Boolean) field(battle, "playerTurn") && !(Boolean) field(battle, "battleActionInProgress");
        } }, 20000);
    }

    /** The party's hero of that kind takes the turn, with its skill of that type. */
    static Character actAs(String hero, int type) throws Exception
    {
        for (Character c : world.getWorldView().getPlayerParty())
            if (c.getCharacterData().Character.equals(hero)) {
                // currentTurnCharacter is private, so the hero is set in by reflection instead of
                // waiting for the turn order to reach it.
                java.lang.reflect.Field acting = BattleViewLogic.class.getDeclaredField("currentTurnCharacter");
                acting.setAccessible(true);
                acting.set(battle, c);
                c.setActiveSkill(skillOf(hero, type));
                return c;
            }
        throw new AssertionError("no " + hero + " in the party");
    }

    static CharacterSkill skillOf(String hero, int type)
    {
        // Returns the first skill whose SkillType matches. If none matches, the test fails.
        for (CharacterSkill s : ServiceDummy.getSkillsForCharacter(hero)) if (s.SkillType == type) return s;
        throw new AssertionError();
    }

    @Test
    public void allyBuffForThePartyEndsOneTurn() throws Exception
    {
        fightSpiders();
        // Rounds are floats, and a single turn is expected to add exactly 0.5 to them.
        final float rounds = battle.getRoundsPassed();
        render(new Callable<Void>() { public Void call() throws Exception {
            actAs("knight", 4);
            Character ally = world.getWorldView().getPlayerParty().get(0);
            // The ally is made targetable first, so that the click can select it.
            ally.setTargetable(true);
            // The point (1, 1) is in the actor's local coordinates, just inside its corner.
            click(ally, 1, 1);
            return null;
        } });
        // The loop waits for any change in the round count, and the 300 ms that follow let a
        // second, unwanted turn end show up before the value is checked.
        waitFor(new Callable<Boolean>() { public Boolean call() { return battle.getRoundsPassed() != rounds; } }, 10000);
        Thread.sleep(300);
        assertEquals(rounds + 0.5f, battle.getRoundsPassed(), 0.001f);
    }

    @Test
    public void retreatMarksItsOwnBattleOnly() throws Exception
    {
        fightSpiders();
        // This is the same UI manager object across both battles, so a flag left over from the
        // first battle would still show in the second.
        final BattleUIManager battleUi = field(world, "battleUiManager");
        render(new Callable<Void>() { public Void call() { battle.failedToAct(false); return null; } });
        assertEquals(true, field(battleUi, "playerFailedToAct"));
        // backToWorld is called directly here to close the first battle before the second one
        // starts.
        backToWorld();
        fightSpiders();
        assertEquals(false, field(battleUi, "playerFailedToAct"));
    }

    @Test
    public void areaAttackCountsAnEarlierKillOnlyOnce() throws Exception
    {
        final ArrayList<Character> enemies = fightSpiders();
        final Character acting = render(new Callable<Character>() { public Character call() throws Exception {
            // the first spider died earlier in this battle; the others outlast the attack
            java.lang.reflect.Field dead = Character.class.getDeclaredField("isDead");
            dead.setAccessible(true);
            dead.set(enemies.get(0), true);
            enemies.get(0).getCharacterData().CurrentHealth = 0;
            // With this much health, neither living spider can die, so an enemiesKilled above 0
            // could only come from the spider that is already dead.
            for (int i = 1; i < 3; i++) enemies.get(i).getCharacterData().CurrentHealth = 100000;
            // each spider takes the damage worked out for it: the first only 1, the last the full hit
            enemies.get(0).getCharacterData().Defense = 100000;
            enemies.get(2).getCharacterData().Defense = 0;
            Character acting = actAs("mage", 2);
            enemies.get(1).setTargetable(true);
            click(enemies.get(1), 1, 1);
            return acting;
        } });
        final ArrayList<BattleStats> stats = field(battle, "battleStats");
        // A fixed 4 s wait lets the attack play out, since no flag is polled here.
        Thread.sleep(4000);
        // Only the acting mage's entry is checked. If no entry matches, no assertion runs at all.
        for (BattleStats s : stats)
            if (s.characterId.equals(acting.getCharacterData().Id)) {
                assertTrue(s.totalDamageDone > 0);
                assertEquals(0, s.enemiesKilled);
            }
        // The last spider has no defense, so a loss of more than 2 health shows that the full hit
        // reached it.
        assertTrue(100000 - enemies.get(2).getCharacterData().CurrentHealth > 2);
    }

    @Test
    public void receivedPvpBuffLandsOnTheAllyTheOpponentChose() throws Exception
    {
        final NetworkingHelper net = field(world, "networkingHelper");
        render(new Callable<Void>() { public Void call() throws Exception {
            // a simulated opponent's encounter, as the server sends it
            PlayerEncounter encounter = new PlayerEncounter();
            encounter.PlayerInfo = new PlayerShortInfo();
            encounter.PlayerInfo.PlayerName = "Rival";
            encounter.PlayerInfo.IsSimulation = true;
            ServerResponse response = new ServerResponse();
            response.Type = "encounter";
            response.Data = encounter;
            java.util.List<ServerResponseListener> listeners = field(net, "listeners");
            // The loop runs over a copy, so listeners added or removed while the response is
            // handled do not disturb it.
            for (ServerResponseListener l : new ArrayList<ServerResponseListener>(listeners)) l.responseReceived(response);
            return null;
        } });
        // This is read after the encounter was handled on the render thread, so it holds the
        // opponent's party.
        final ArrayList<Character> enemies = field(battle, "enemyCharacters");
        render(new Callable<Void>() { public Void call() {
            // the opponent's mage (its position 2, mirrored here) casts on its position 0
            battle.setEnemyCharacterTurn(2);
            CharacterBuffData buff = new CharacterBuffData();
            buff.allyIndex = 0;
            buff.skillIndex = 3; // meditation
            battle.actPvpTurnBuff(buff);
            return null;
        } });
        waitFor(new Callable<Boolean>() { public Boolean call() throws Exception {
            // The wait ends as soon as any enemy is buffing, and the asserts below then tell which
            // one it is.
            for (Character c : enemies) if ((Boolean) field(c, "isBuffing")) return true;
            return false;
        } }, 10000);
        // The opponent's position 0 mirrors to the last index here, so that character must be
        // buffing and index 0 must not.
        assertEquals(true, field(enemies.get(enemies.size() - 1), "isBuffing"));
        assertEquals(false, field(enemies.get(0), "isBuffing"));
    }
}
