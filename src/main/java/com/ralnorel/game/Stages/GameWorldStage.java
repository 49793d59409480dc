/*
 * Runs the game world screen. The constructor builds two scene2d stages, one for world objects and
 * one for UI, together with background, battle-UI and world-UI managers and the battle and world
 * view logic that share them. initStage then loads the saved player data from preferences or
 * creates starting data, builds the views, and wires the server connection. Incoming server
 * responses are routed by type string to the battle view, and the outgoing battle events are sent
 * as plain or Gson-serialized payloads. Most of the network methods read playerInfo, so they
 * depend on initStage having run first.
 */
package com.ralnorel.game.Stages;

import com.ralnorel.game.Constants.GameWorldViews;
import com.ralnorel.game.Constants.StageEnums;
import com.ralnorel.game.Constants.WorldAssets;
import com.ralnorel.game.Helpers.AssetsHelper;
import com.ralnorel.game.Helpers.NetworkingHelper;
import com.ralnorel.game.Helpers.ServiceDummy;
import com.ralnorel.game.Helpers.SoundsHelper;
import com.ralnorel.game.IPlatform;
import com.ralnorel.game.Listeners.PvPModeListener;
import com.ralnorel.game.Listeners.ServerConnectionListener;
import com.ralnorel.game.Listeners.ServerResponseListener;
import com.ralnorel.game.Listeners.StageTransitionListener;
import com.ralnorel.game.Models.Battles.CharacterBuffData;
import com.ralnorel.game.Models.Battles.DamageToEnemy;
import com.ralnorel.game.Models.CharacterData;
import com.ralnorel.game.Models.ChatSession;
import com.ralnorel.game.Models.ItemData;
import com.ralnorel.game.Models.Networking.PlayerEncounter;
import com.ralnorel.game.Models.Networking.PlayerZoneLocation;
import com.ralnorel.game.Models.Networking.ServerResponse;
import com.ralnorel.game.Models.PlayerInfo;
import com.ralnorel.game.Stages.GameWorldLogic.BattleViewLogic;
import com.ralnorel.game.Stages.GameWorldLogic.WorldViewLogic;
import com.ralnorel.game.UI.BackgroundManager;
import com.ralnorel.game.UI.BattleUIManager;
import com.ralnorel.game.UI.FontGenerator;
import com.ralnorel.game.UI.WorldUIManager;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.async.AsyncExecutor;
import com.badlogic.gdx.utils.async.AsyncTask;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.esotericsoftware.spine.SkeletonMeshRenderer;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Random;

public class GameWorldStage implements IAdamantStage {

    /**
     * Holds the background and the world and battle views, and is disposed together with its own
     * batch.
     */
    private Stage stage;
    /**
     * Separate stage that both UI managers draw into.
     */
    private Stage uiStage;

    private Random randomizer;
    /**
     * Starts on the world view; setActiveView keeps the two UI managers' visibility in step with
     * this value.
     */
    private int activeView = GameWorldViews.WORLD_VIEW;
    /**
     * Only stored and returned by this class, for other code to share a world x position.
     */
    private float gameWorldX;

    private AssetManager assetManager;
    private BackgroundManager backgroundManager;
    private BattleUIManager battleUiManager;
    private WorldUIManager worldUiManager;

    private BattleViewLogic battleView;
    private WorldViewLogic worldView;

    private NetworkingHelper networkingHelper;

    /**
     * Becomes true only as the last step of initStage.
     */
    private boolean hasInitStage;

    /**
     * Set in initStage; it is the object that is saved, sent to the server and charged tournament
     * prices.
     */
    private PlayerInfo playerInfo;

    private Gson jsonSerializer;
    // One executor serves every save of the stage.
    private final AsyncExecutor executor = new AsyncExecutor(1);

    private BitmapFont fontStates;

    private StageTransitionListener stageTransitionListener;

    private FontGenerator fontGenerator;

    private Preferences preferences;

    private boolean lastPollFailed;

    /**
     * Each stage is given its own PolygonSpriteBatch, and dispose releases those batches
     * explicitly. The same Random feeds WorldUIManager, starting-data generation and simulated
     * opponents. One SkeletonMeshRenderer, with premultiplied alpha off, is shared by both view
     * logics. WorldUIManager receives the networking helper as a parameter, before the field is
     * assigned at the end.
     */
    public GameWorldStage(IPlatform platform, Preferences nPreferences, AssetManager nAssetManager, FontGenerator nFontGenerator, NetworkingHelper nNetworkingHelper){
        stage = new Stage(new ScreenViewport(), new PolygonSpriteBatch());
        uiStage = new Stage(new ScreenViewport(), new PolygonSpriteBatch());
        assetManager = nAssetManager;
        fontGenerator = nFontGenerator;
        preferences = nPreferences;

        randomizer = new Random();

        backgroundManager = new BackgroundManager(nAssetManager);
        battleUiManager = new BattleUIManager(uiStage, preferences, fontGenerator, nAssetManager);
        worldUiManager = new WorldUIManager(platform, uiStage, preferences, fontGenerator, nAssetManager, nNetworkingHelper, randomizer, this);

        SkeletonMeshRenderer skeletonRenderer = new SkeletonMeshRenderer();
        skeletonRenderer.setPremultipliedAlpha(false);

        battleView = new BattleViewLogic(preferences, assetManager, this, backgroundManager, battleUiManager, skeletonRenderer, fontGenerator);
        worldView = new WorldViewLogic(preferences, assetManager, this, backgroundManager, worldUiManager, skeletonRenderer, fontGenerator);

        jsonSerializer = new Gson();

        networkingHelper = nNetworkingHelper;
    }

    /**
     * Starts a PvP battle from a server encounter. The early return ignores an encounter once the
     * battle view has counted any rounds, so a repeated encounter cannot restart a battle in
     * progress.
     */
    private void battlePlayer(PlayerEncounter encounter){
        if(getBattleView().getRoundsPassed() > 0)
            return;

        getBattleView().setIsTournamentMatch(encounter.IsTournament);

        // The tournament price is deducted locally from diamonds or gold depending on the flag.
        // For example, a price of 50 with TournamentIsDiamond false takes 50 gold.
        if(encounter.IsTournament && encounter.TournamentIsDiamond)
            playerInfo.Diamonds -= encounter.TournamentPrice;
        else if(encounter.IsTournament && !encounter.TournamentIsDiamond)
            playerInfo.Gold -= encounter.TournamentPrice;

        worldUiManager.setLookingForBattle(false);
        getBattleView().setPlayerTurn(encounter.YourTurn);
        getBattleView().setPvpEncounter(true, encounter.PlayerInfo.IsSimulation);

        // In simulation mode, the opponent's sent party is replaced by three level-1 characters
        // generated locally: mage, archer and warrior.
        if(encounter.PlayerInfo.IsSimulation) { //simulation mode
            encounter.PlayerInfo.PlayerParty = new ArrayList<>();
            encounter.PlayerInfo.PlayerParty.add(ServiceDummy.getDataFor("mage", randomizer, 1));
            encounter.PlayerInfo.PlayerParty.add(ServiceDummy.getDataFor("archer", randomizer, 1));
            encounter.PlayerInfo.PlayerParty.add(ServiceDummy.getDataFor("warrior", randomizer, 1));
        }

        // The player's side comes from the world view's live party, not from
        // playerInfo.PlayerParty.
        getBattleView().setClashingParties(worldView.getPlayerParty(), encounter.PlayerInfo.PlayerParty);

        // Switching views here shows the battle UI and hides the world UI before the banner is
        // shown.
        setActiveView(GameWorldViews.BATTLE_VIEW);

        battleUiManager.showEncounterBanner(encounter.PlayerInfo.PlayerName);

        // Runs after the view switch, on every member of the world view's party.
        for(com.ralnorel.game.Actors.Character pChar : worldView.getPlayerParty()){
            pChar.updateStartingBattleX();
        }

        // Opens a chat entry for the opponent, carrying the simulation flag along.
        ChatSession pvpChat = new ChatSession();
        pvpChat.Player = encounter.PlayerInfo.PlayerName;
        pvpChat.IsSimulation = encounter.PlayerInfo.IsSimulation;
        worldUiManager.addActiveChatToScreen(pvpChat, false);
    }

    /**
     * Wires the networking helper. A successful connection pushes player info and location, then
     * marks the world UI as connected. The response listener casts Data to the type each handler
     * expects and ignores unknown types. Setup errors are logged, and the delayed resend below is
     * still scheduled.
     */
    private void initServerConnection(){
        try{
            networkingHelper.setConnectedListener(new ServerConnectionListener() {
                @Override
                public void connectionSuccessfull() {
                    setUserDataOnServer();
                    worldUiManager.setConnectedToServer(true);
                }

                @Override
                public void connectionFailed() {
                    worldUiManager.setConnectedToServer(false);
                }
            });

            networkingHelper.registerServerResponseListener(new ServerResponseListener() {
                @Override
                public void responseReceived(ServerResponse response) {
                    if(response.Type.equals("encounter")){
                        battlePlayer((PlayerEncounter)response.Data);
                    }
                    else if(response.Type.equals("turn_started")){
                        battleView.setEnemyCharacterTurn((Integer) response.Data);
                    }
                    else if(response.Type.equals("turn_act")){
                        battleView.actPvpTurn((DamageToEnemy[]) response.Data);
                    }
                    else if(response.Type.equals("turn_act_buff")) {
                        battleView.actPvpTurnBuff((CharacterBuffData) response.Data);
                    }
                    else if(response.Type.equals("turn_skip")) {
                        battleView.enemyTurnSkipped((Boolean) response.Data);
                    }
                    else if(response.Type.equals("failed_to_act")) {
                        battleView.failedToAct((Boolean) response.Data);
                    }
                    else if(response.Type.equals("used_potion")) {
                        battleView.potionUsedPvp((ItemData) response.Data);
                    }
                    else if(response.Type.equals("pre_start_battle")) {
                        // Resends player info under the "update_pre_battle" type instead of
                        // "player_info".
                        updatePlayerPartyInfo(true); //send player info with user data.
                    }
                }
            });

            // If a connection is already up, no success callback is expected, so the handshake
            // with the stored token and the user data are sent here directly.
            if(networkingHelper.isConnected()) {
                networkingHelper.prepareAndSend("handshake", preferences.getString("token", null));
                setUserDataOnServer();
                worldUiManager.setConnectedToServer(true);
            }
        }
        catch (Exception ex){
            Gdx.app.error("GameWorldStage", "server setup failed", ex);
        }

        // The resend after a 3-second delay runs only while this stage is acted. It sends nothing
        // if the connection is still down, because both sends check isConnected.
        stage.addAction(Actions.delay(3, new Action(){
            @Override
            public boolean act(float delta) {
                setUserDataOnServer();
                return true;
            }
        }));
    }

    /**
     * Plain comma-separated payload: acting position 2 with 140 hp sends "2,140".
     */
    public void pvpTurnStarted(int actingCharacterPosition, int currentHp) {
        networkingHelper.prepareAndSend("turn_started", actingCharacterPosition + "," + currentHp);
    }

    public void pvpTurnAct(DamageToEnemy[] calculatedDamage) {
        networkingHelper.prepareAndSend("turn_act", jsonSerializer.toJson(calculatedDamage));
    }

    public void pvpTurnActBuff(CharacterBuffData buffData) {
        networkingHelper.prepareAndSend("turn_act_buff", jsonSerializer.toJson(buffData));
    }

    public void battleStarted() {
        networkingHelper.prepareAndSend("in_battle", "0");
    }

    /**
     * The payload is won,gold,highest level. A victory with 1200 gold and party levels 3, 5 and 4
     * sends "true,1200,5". An empty party reports level 0.
     */
    public void battleEnded(boolean isBattleWon) {
        int maxPartyLevel = 0;
        for (CharacterData nchara : playerInfo.PlayerParty)
        {
            if (nchara.Level > maxPartyLevel)
                maxPartyLevel = nchara.Level;
        }
        networkingHelper.prepareAndSend("out_of_battle", isBattleWon + "," + playerInfo.Gold + "," + maxPartyLevel);
    }

    /**
     * Player info goes first, then location, and each checks the connection on its own.
     */
    private void setUserDataOnServer(){
        updatePlayerPartyInfo(false);
        registerLocationWithServer();
    }

    /**
     * Recomputes MaxLevel and stores it in playerInfo before serializing, so the JSON carries the
     * current highest party level. Nothing is sent, and MaxLevel is not updated, while
     * disconnected.
     */
    public void updatePlayerPartyInfo(boolean isPreBattle) {
        if(networkingHelper.isConnected()) {

            int maxPartyLevel = 0;

            for (CharacterData nchara : playerInfo.PlayerParty) {
                if (maxPartyLevel < nchara.Level)
                    maxPartyLevel = nchara.Level;
            }
            playerInfo.MaxLevel = maxPartyLevel;

            networkingHelper.prepareAndSend(isPreBattle ? "update_pre_battle" : "player_info", jsonSerializer.toJson(playerInfo));
        }
    }

    /**
     * Sends the background manager's active zone with the party's highest level, computed the same
     * way as in updatePlayerPartyInfo.
     */
    public void registerLocationWithServer() {
        if(networkingHelper.isConnected()) {

            PlayerZoneLocation loc = new PlayerZoneLocation();
            loc.Zone = backgroundManager.getWorldInfo().activeZone;

            int maxPartyLevel = 0;
            for (CharacterData nchara : playerInfo.PlayerParty) {
                if (maxPartyLevel < nchara.Level)
                    maxPartyLevel = nchara.Level;
            }
            loc.Level = maxPartyLevel;

            networkingHelper.prepareAndSend("location", jsonSerializer.toJson(loc));
        }
    }

    /**
     * Saves on a background thread. playerInfo is serialized here, on the game's thread, so the
     * save never reads it while the game changes it.
     */
    public void updateGameData(){
        final String playerJson = jsonSerializer.toJson(playerInfo);
        // The executor has one thread, so saves are written one at a time in submission order, and
        // the latest call's snapshot is the one left stored.
        executor.submit(new AsyncTask<Object>() {
            @Override
            public Object call() throws Exception {
                preferences.putString("playerInfo", playerJson);
                preferences.flush();
                return null;
            }
        });
    }

    /**
     * Order matters: player data must exist before the backgrounds, UIs and world view are built
     * from it. The server connection is wired last, so responses arriving after that find the
     * views ready. hasInitStage flips only at the end.
     */
    @Override
    public void initStage(){
        if(preferences.getString("playerInfo", null) != null) {
            String playerStr = preferences.getString("playerInfo");
            // A stored value of length zero is treated like no save: fresh starting data is
            // created and saved at once.
            if(playerStr == null || playerStr.length() <= 0){
                playerInfo = ServiceDummy.getStartingPlayerInfo(randomizer);
                if(preferences.getString("playerName", null) != null)
                    playerInfo.PlayerName = preferences.getString("playerName");

                // Each starting override is applied only when non-zero, because 0 is also the
                // default for a missing key. For example, a stored starting_gold of 0 keeps the
                // generated gold.
                if(preferences.getInteger("starting_gold", 0)  != 0)
                    playerInfo.Gold = preferences.getInteger("starting_gold");

                if(preferences.getInteger("starting_steps", 0)  != 0)
                    playerInfo.Steps = preferences.getInteger("starting_steps");

                if(preferences.getInteger("starting_diamonds", 0) != 0)
                    playerInfo.Diamonds = preferences.getInteger("starting_diamonds");

                updateGameData();
            }
            else{
                playerInfo = jsonSerializer.fromJson(playerStr, PlayerInfo.class);
                // A parsed save without a party is replaced entirely by fresh starting data. The
                // name and starting overrides are not applied on this path, and the data is not
                // saved here.
                if(playerInfo.PlayerParty == null){
                    playerInfo = ServiceDummy.getStartingPlayerInfo(randomizer);
                }
            }
        }
        else {
            playerInfo = ServiceDummy.getStartingPlayerInfo(randomizer);
            if(preferences.getString("playerName", null) != null)
                playerInfo.PlayerName = preferences.getString("playerName");

            if(preferences.getInteger("starting_gold", 0)  != 0)
                playerInfo.Gold = preferences.getInteger("starting_gold");

            if(preferences.getInteger("starting_steps", 0)  != 0)
                playerInfo.Steps = preferences.getInteger("starting_steps");

            if(preferences.getInteger("starting_diamonds", 0) != 0)
                playerInfo.Diamonds = preferences.getInteger("starting_diamonds");

            updateGameData();
        }

        // The world background is added before the clash background, so the clash background sits
        // above it in draw order.
        stage.addActor(backgroundManager.initBackground(playerInfo));
        stage.addActor(backgroundManager.initClashBackground());
        battleUiManager.initBattleUI(playerInfo);

        worldUiManager.initWorldUI();
        // Toggling PvP mode sends "looking_for_battle" with "true" or "false".
        worldUiManager.setPvpModeListener(new PvPModeListener() {
            @Override
            public void pvpMode(boolean enabled) {
                networkingHelper.prepareAndSend("looking_for_battle", String.valueOf(enabled));
            }
        });

        worldView.initWorldView(playerInfo);

        setActiveView(GameWorldViews.WORLD_VIEW);

        initServerConnection();

        hasInitStage = true;
    }

    @Override
    public Stage getStage(){
        return stage;
    }

    @Override
    public Stage getUIStage() {
        return uiStage;
    }

    @Override
    public boolean hasInitStage() {
        return hasInitStage;
    }

    /**
     * Only queues assets on the shared AssetManager; loading them is left to whoever drives that
     * manager. The character list includes mage, archer and warrior, which battlePlayer uses for
     * simulated opponents.
     */
    @Override
    public void queueAssetsToLoad() {
        backgroundManager.queueAssetsToLoad();
        battleUiManager.queueAssetsToLoad();
        worldUiManager.queueAssetsToLoad();

        SoundsHelper.queueMusic("music/game_music.mp3", assetManager);
        SoundsHelper.queueSound("music/sounds/footstep.wav", assetManager);
        SoundsHelper.queueSound("music/sounds/footstep.wav", assetManager);
        SoundsHelper.queueSound("music/sounds/footstep.wav", assetManager);

        SoundsHelper.queueSound("music/sounds/sword_hit.wav", assetManager);
        SoundsHelper.queueSound("music/sounds/magic_hit.wav", assetManager);
        SoundsHelper.queueSound("music/sounds/drink.wav", assetManager);
        SoundsHelper.queueSound("music/sounds/drop.wav", assetManager);

        AssetsHelper.queueUI("health_background.png", assetManager);
        AssetsHelper.queueUI("health_border.png", assetManager);
        AssetsHelper.queueUI("health_fill.png", assetManager);
        AssetsHelper.queueUI("energy_border.png", assetManager);
        AssetsHelper.queueUI("energy_background.png", assetManager);
        AssetsHelper.queueUI("mana_fill.png", assetManager);
        AssetsHelper.queueUI("stamina_fill.png", assetManager);
        AssetsHelper.queueUI("target_ally.png", assetManager);
        AssetsHelper.queueUI("target_enemy.png", assetManager);

        AssetsHelper.queueCharacter("bloodfang", assetManager);
        AssetsHelper.queueCharacter("werewolf", assetManager);
        AssetsHelper.queueCharacter("spider", assetManager);
        AssetsHelper.queueCharacter("knight", assetManager);
        AssetsHelper.queueCharacter("mage", assetManager);
        AssetsHelper.queueCharacter("archer", assetManager);
        AssetsHelper.queueCharacter("warrior", assetManager);
        AssetsHelper.queueCharacter("wizard", assetManager);
        AssetsHelper.queueCharacter("assassin", assetManager);
        AssetsHelper.queueCharacter("fbandit", assetManager);
        AssetsHelper.queueCharacter("mbandit", assetManager);
        AssetsHelper.queueCharacter("skeleton", assetManager);
        AssetsHelper.queueCharacter("zombie", assetManager);

        AssetsHelper.queueFX("blood", assetManager);
        AssetsHelper.queueFX("spawn", assetManager);
        AssetsHelper.queueFX("buff", assetManager);
        AssetsHelper.queueFX("shield", assetManager);

        AssetsHelper.queueWorldItem(WorldAssets.LOOT_BAG, assetManager);
        AssetsHelper.queueWorldItem(WorldAssets.CHEST, assetManager);
        AssetsHelper.queueWorldItem(WorldAssets.DUNGEON_PORTAL, assetManager);
    }

    /**
     * Needs onTransitionToStage to have supplied a listener first.
     */
    public void backToMenu() {
        stageTransitionListener.transitionToStage(StageEnums.MENU_INTRO_STAGE);
    }

    @Override
    public void onTransitionToStage(StageTransitionListener stageTransitionListener) {
        this.stageTransitionListener = stageTransitionListener;
    }

    /**
     * For either view constant, exactly one UI manager is visible; any other value hides both.
     */
    public void setActiveView(int view){
        activeView = view;

        battleUiManager.setVisibility(activeView == GameWorldViews.BATTLE_VIEW);
        worldUiManager.setVisibility(activeView == GameWorldViews.WORLD_VIEW);
    }

    public WorldViewLogic getWorldView(){
        return worldView;
    }

    public BattleViewLogic getBattleView(){
        return battleView;
    }

    public WorldUIManager getWorldUiManager(){
        return worldUiManager;
    }

    public int getActiveView(){
        return activeView;
    }

    public void setGameWorldX(float nX){
        gameWorldX = nX;
    }

    public float getGameWorldX(){
        return gameWorldX;
    }

    public PlayerInfo getPlayerInfo(){
        return playerInfo;
    }

    @Override
    public void dispose(){
        stage.dispose();
        // the stages were handed their batches, so they don't dispose them
        stage.getBatch().dispose();
        uiStage.dispose();
        uiStage.getBatch().dispose();
        executor.dispose();
    }

    public void pvpSkipTurn(boolean defend) {
        // Sends "true" or "false" depending on whether the skip is a defend.
        networkingHelper.prepareAndSend("turn_skip", String.valueOf(defend));
    }

    public void pvpRetreatFromBattle() {
        // Sends a fixed payload of "1".
        networkingHelper.prepareAndSend("retreat_from_battle", "1");
    }

    public void pvpPotionUsed(ItemData usedPotion) {
        // Sends the used potion as Gson JSON.
        networkingHelper.prepareAndSend("used_potion", jsonSerializer.toJson(usedPotion));
    }
}
