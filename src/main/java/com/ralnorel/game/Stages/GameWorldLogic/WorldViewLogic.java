/*
 * Drives the overworld view. It builds the party's Character actors from the saved player data,
 * then a per-frame stage action scrolls the camera and the party right while the move icon is
 * held. From the distance travelled it counts whole steps, and each new step decrements the
 * countdowns that spawn chests, portals, free diamonds and server updates. Entering a new zone
 * adds quests and saves the location, and a fractional-step timer runs encounter checks that
 * switch to the battle view. Portals toggle dungeon mode, and an exit portal with a reward chest
 * appears once the dungeon step budget runs out. initWorldView must run first, since it creates
 * the party list and stores the player data that everything else reads.
 */
package com.ralnorel.game.Stages.GameWorldLogic;

import com.ralnorel.game.Actors.Character;
import com.ralnorel.game.Actors.CharacterInfoBlock;
import com.ralnorel.game.Actors.Chest;
import com.ralnorel.game.Actors.Lootbag;
import com.ralnorel.game.Actors.Portal;
import com.ralnorel.game.Actors.UI.AlertDialog;
import com.ralnorel.game.Constants.GameSettings;
import com.ralnorel.game.Constants.GameWorldViews;
import com.ralnorel.game.Constants.ItemSettings;
import com.ralnorel.game.Constants.ScreenObjectSizes;
import com.ralnorel.game.Helpers.EncountersHelper;
import com.ralnorel.game.Helpers.QuestsHelper;
import com.ralnorel.game.Helpers.ServiceDummy;
import com.ralnorel.game.Helpers.SoundsHelper;
import com.ralnorel.game.Listeners.CharacterSelectedListener;
import com.ralnorel.game.Listeners.EventCompleteListener;
import com.ralnorel.game.Listeners.ItemUsedListener;
import com.ralnorel.game.Models.CharacterData;
import com.ralnorel.game.Models.ItemData;
import com.ralnorel.game.Models.PlayerInfo;
import com.ralnorel.game.Stages.GameWorldStage;
import com.ralnorel.game.UI.BackgroundManager;
import com.ralnorel.game.UI.FontGenerator;
import com.ralnorel.game.UI.WorldUIManager;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.esotericsoftware.spine.SkeletonMeshRenderer;

import java.util.ArrayList;
import java.util.Random;

public class WorldViewLogic {

    private PlayerInfo playerInfo;
    /**
     * Actors built from playerInfo.PlayerParty in initWorldView, kept in the same order; it stays
     * null until that call.
     */
    private ArrayList<Character> playerParty;
    /**
     * Countdown of steps left in the current dungeon; it is only decremented while
     * backgroundManager reports a dungeon, and it is refilled on entering one.
     */
    private int stepsInDungeonRemaining;


    /**
     * Total horizontal distance scrolled so far; step counting, tile advancing and the game world
     * X are all derived from it.
     */
    private float cameraMovedX = 0;
    /**
     * True only while the move icon is held down; the frame action reads it to decide between
     * walking and idling.
     */
    private boolean moveParty = false;

    /**
     * Countdown to the next server sync; it is reset to the same setting after each sync.
     */
    private int stepsUpdateServer = GameSettings.UPDATE_SERVER_AFTER_STEPS;
    /**
     * Whole-step index last counted, so that one step is registered only when the integer part of
     * the travelled distance grows.
     */
    private int currentStep = 0;

    /**
     * Fractional step position of the last encounter check, kept as a float so that the check
     * interval is measured in exact distance.
     */
    private float lastEncounterAtStep = 0;

    private Preferences preferences;
    private Stage stage;
    private GameWorldStage gameWorldStage;
    private BackgroundManager backgroundManager;

    private WorldUIManager worldUiManager;

    private AssetManager assetManager;

    private Random randomizer;

    private SkeletonMeshRenderer meshRenderer;
    private FontGenerator fontGenerator;


    /**
     * Returns the live list rather than a copy, so callers such as the battle view see and share
     * the same Character instances.
     */
    public ArrayList<Character> getPlayerParty() {
        return playerParty;
    }

    public WorldViewLogic(Preferences preferences, AssetManager assetManager, GameWorldStage gameWorldStage, BackgroundManager backgroundManager, WorldUIManager worldUiManager, SkeletonMeshRenderer meshRenderer, FontGenerator fontGenerator){

        this.assetManager = assetManager;
        this.gameWorldStage = gameWorldStage;
        // The stage is taken from the world stage, so the party, chests and portals all live on
        // the stage whose camera is scrolled.
        this.stage = gameWorldStage.getStage();
        this.preferences = preferences;
        this.backgroundManager = backgroundManager;
        this.worldUiManager = worldUiManager;
        randomizer = new Random();

        this.meshRenderer = meshRenderer;
        this.fontGenerator = fontGenerator;
    }

    /**
     * Sets up the whole view for one player. Counters, listeners and actors are created here, and
     * the frame action registered on the stage keeps running for the stage's lifetime.
     */
    public void initWorldView(final PlayerInfo playerInfo){

        // A fresh list is made on each call, so the listeners registered below always read the
        // current party.
        playerParty = new ArrayList<>();

        this.playerInfo = playerInfo;

        //reset event steps
        if(playerInfo.WorldLocation.StepsBeforePortal == 0)
            playerInfo.WorldLocation.StepsBeforePortal = GameSettings.SHOW_DUNGEON_PORTAL_AFTER_STEPS;
        if(playerInfo.WorldLocation.StepsBeforeChest == 0)
            playerInfo.WorldLocation.StepsBeforeChest = GameSettings.CREATE_CHEST_AFTER_STEPS;
        if(playerInfo.WorldLocation.StepsBeforeDiamond == 0)
            playerInfo.WorldLocation.StepsBeforeDiamond = GameSettings.SHOW_DIAMONDS_AFTER_STEPS;

        worldUiManager.setCurrentWorldStep(playerInfo.Steps);
        worldUiManager.setItemUsedListener(new ItemUsedListener() {
            @Override
            public void itemUsed(ItemData item, String characterId) {
                // Every party member whose Id matches gets the potion, and ids that match nobody
                // are ignored.
                for(Character playerCharacter: playerParty){

                    if(playerCharacter.getCharacterData().Id.equals(characterId))
                        playerCharacter.usePotionOnCharacter(item);
                }
            }
        });

        // Swaps the character shown in the panel with the one picked from the roster, across data,
        // HUD and actors.
        worldUiManager.getUiActors().characterPanel.setCharacterSelectedListener(new CharacterSelectedListener() {
            @Override
            public void characterSelected(CharacterData characterData) {

                // The replacement takes the outgoing character's slot, so party order and the
                // index-based positions stay stable.
                int characterIdx = playerInfo.PlayerParty.indexOf(worldUiManager.getUiActors().characterPanel.getCharacterData());
                playerInfo.PlayerParty.remove(worldUiManager.getUiActors().characterPanel.getCharacterData());
                playerInfo.PlayerParty.add(characterIdx, characterData);
                // The outgoing character goes back to the roster, which keeps each character in
                // exactly one of the two lists.
                playerInfo.Roster.remove(characterData);
                playerInfo.Roster.add(worldUiManager.getUiActors().characterPanel.getCharacterData());

                // Only the first active info block is updated, the one belonging to the panel that
                // is open.
                for(CharacterInfoBlock item : worldUiManager.getUiActors().characterInfoBlocks){

                    if(item.isActive()){

                        item.setCharacterData(characterData);
                        break;
                    }
                }

                // The panel still holds the outgoing character here, because it is only updated
                // further down. That lets this id find the actor to re-skin, so this lookup must
                // stay before setCharacterData on the panel.
                String currentCharacterId = worldUiManager.getUiActors().characterPanel.getCharacterData().Id;

                for(Character character: playerParty){

                    if(character.getCharacterData().Id.equals(currentCharacterId)) {
                        character.setCharacterData(characterData);
                        break;
                    }
                }

                worldUiManager.getUiActors().characterPanel.setCharacterData(characterData, playerInfo.Items);
                worldUiManager.getUiActors().characterPanel.setupCharacterRoster(playerInfo.Roster);
            }
        });

        // Characters are laid out left to right from a side margin, each one spacing further. For
        // example, with a margin of 100 and a spacing of 150, three members stand at 100, 250 and
        // 400.
        int characterSpacingX = ScreenObjectSizes.CHARACTER_POSITION_FROM_SIDE;
        int characterIdx = 0;

        //create new characters based on playerParty info
        for(CharacterData characterData : playerInfo.PlayerParty){

            //create the player character on the left
            Character playerCharacter = new Character(characterData,false, assetManager, meshRenderer, fontGenerator);
            playerCharacter.setPosition(characterSpacingX, ScreenObjectSizes.CHARACTER_POSITION_FROM_BOTTOM);
            playerCharacter.setIndexInParty(characterIdx);
            playerParty.add(playerCharacter);
            stage.addActor(playerCharacter);

            characterSpacingX += ScreenObjectSizes.CHARACTER_PARTY_SPACING;

            characterIdx++;
        }


        worldUiManager.setPlayerInfo(playerInfo);

        //add listeners to any button we have
        worldUiManager.getUiActors().worldMoveIcon.addListener(new InputListener(){

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                //we pressed to move the party
                moveParty = true;

                worldUiManager.hideLootWindow();

                // Returning true makes scene2d send the matching touchUp to this listener, and
                // without it the party would never stop.
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                //stopped moving the party
                moveParty = false;

                SoundsHelper.stopSound(assetManager, "music/sounds/footstep.wav");
            }
        });

        // Per-frame driver. Returning false from act keeps the action attached, so it runs every
        // frame.
        stage.addAction(new Action() {
            @Override
            public boolean act(float delta) {

                if(Gdx.input.isKeyJustPressed(Input.Keys.BACK)) {

                    gameWorldStage.backToMenu();
                }

                // Outside the world view, for example during battle, walking characters are set to
                // idle so they don't animate in place.
                if(gameWorldStage.getActiveView() != GameWorldViews.WORLD_VIEW){

                    for(Character playerCharacter : playerParty) {
                        if(playerCharacter.getCharacterState().equals("walk"))
                            playerCharacter.setPersistentCharacterState("idle");
                    }

                }else if(moveParty){//move the party if we are holding down the button

                    //find out how much we should move
                    float xToMove = 300.0f * Gdx.graphics.getDeltaTime();

                    //add to the camera how much we had moved already
                    cameraMovedX += xToMove;

                    //set the position in the game stage
                    gameWorldStage.setGameWorldX(cameraMovedX);

                    // Distance converted into steps. For example, with a step size of 100,
                    // cameraMovedX of 250 gives 2.5, whose integer part 2 is compared against
                    // currentStep.
                    float currentStepFloat = cameraMovedX / ScreenObjectSizes.WORLD_STEP_SIZE;

                    boolean needToUpdateHUD = false;

                    // At most one step is counted per frame, even if the integer part rose by more
                    // than one.
                    if((int)currentStepFloat > currentStep){

                        currentStep = (int)currentStepFloat;
                        playerInfo.Steps++;

                        //keep track of steps for next time we launch
                        gameWorldStage.updateGameData();

                        stepsUpdateServer--;

                        // All three countdowns go down together; each is checked below for hitting
                        // exactly zero and then refilled.
                        playerInfo.WorldLocation.StepsBeforeChest--;
                        playerInfo.WorldLocation.StepsBeforePortal--;
                        playerInfo.WorldLocation.StepsBeforeDiamond--;

                        if(backgroundManager.isInDungeon())
                            stepsInDungeonRemaining--;

                        if(playerInfo.WorldLocation.StepsBeforeDiamond == 0){

                            //reset steps for next diamond
                            playerInfo.WorldLocation.StepsBeforeDiamond = GameSettings.SHOW_DIAMONDS_AFTER_STEPS;

                            worldUiManager.showFreeDiamonds();
                        }

                        if(stepsUpdateServer == 0) {

                            stepsUpdateServer = GameSettings.UPDATE_SERVER_AFTER_STEPS;

                            //update the server with new steps
                            gameWorldStage.updatePlayerPartyInfo(false);
                        }

                        if(playerInfo.WorldLocation.StepsBeforeChest == 0){

                            //reset steps to spawn chest
                            playerInfo.WorldLocation.StepsBeforeChest = GameSettings.CREATE_CHEST_AFTER_STEPS;
                            createChest();
                        }

                        // && binds tighter than ||, so this fires on the overworld when the portal
                        // countdown ends, or in a dungeon when the dungeon step budget is spent.
                        if(!backgroundManager.isInDungeon() && playerInfo.WorldLocation.StepsBeforePortal == 0 || backgroundManager.isInDungeon() && stepsInDungeonRemaining == 0) {

                            //reset steps to spawn portal
                            playerInfo.WorldLocation.StepsBeforePortal = GameSettings.SHOW_DUNGEON_PORTAL_AFTER_STEPS;

                            //the portal is an exit when the dungeon steps are used up
                            showPortal(backgroundManager.isInDungeon() && stepsInDungeonRemaining == 0);

                            // an exit portal walked past comes again after another 50 steps
                            if(backgroundManager.isInDungeon())
                                stepsInDungeonRemaining = GameSettings.MAX_STEPS_IN_DUNGEON;
                        }

                        // The HUD step counter and character regeneration are only refreshed on
                        // frames where a new step was counted.
                        worldUiManager.setCurrentWorldStep(playerInfo.Steps);

                        needToUpdateHUD = true;

                        SoundsHelper.playSound(preferences, assetManager, "music/sounds/footstep.wav", false);
                    }

                    for(Character playerCharacter : playerParty) {

                        //move characters to the right
                        if(!playerCharacter.getCharacterState().equals("walk"))
                            playerCharacter.setPersistentCharacterState("walk");
                        // Characters move by the same amount as the camera, so they stay fixed on
                        // screen while the world scrolls past.
                        playerCharacter.setPosition(playerCharacter.getX() + xToMove, playerCharacter.getY());

                        //if we advanced a step, update how many hp our characters regen
                        if(needToUpdateHUD) {

                            playerCharacter.regenerateCharacter(playerInfo.HPRegenPerStep, playerInfo.EnergyRegenPerStep);
                        }
                    }

                    //move the camera by xToMove
                    stage.getCamera().translate(xToMove,0,0);

                    // Tiles are advanced from the total distance, which can set the world info's
                    // justEntered flag checked next.
                    backgroundManager.checkAndAdvanceWorldTiles(cameraMovedX);

                    //do we have a new zone?
                    if(backgroundManager.getWorldInfo() != null && backgroundManager.getWorldInfo().justEntered) {
                        // The flag is cleared first so that the zone entry is handled once and not
                        // on every following frame.
                        backgroundManager.getWorldInfo().justEntered = false;
                        addQuestsForNewZone();

                        //save new location
                        gameWorldStage.updateGameData();

                        gameWorldStage.registerLocationWithServer();
                    }

                    // The check runs each time the party has moved the configured number of steps
                    // since the last check. Whether a fight happens is decided by the encounter
                    // helper.
                    if((currentStepFloat - lastEncounterAtStep) >= EncountersHelper.ENCOUNTER_ENEMIES_AFTER_STEPS){

                        lastEncounterAtStep = currentStepFloat;
                        battleIfEncounteredEnemies();
                    }



                }else{

                    for(Character playerCharacter : playerParty) {
                        if(!playerCharacter.getCharacterState().equals("idle"))
                            playerCharacter.setPersistentCharacterState("idle");
                    }

                }

                // Returning false keeps the action on the stage, so it runs again next frame.
                return false;
            }
        });

        //play the game music
        SoundsHelper.stopMusic(assetManager, "music/menu_music.mp3");
        SoundsHelper.playMusic(preferences, assetManager, "music/game_music.mp3");

        // An empty quest list, on a first launch for example, gets quests for the current zone
        // straight away.
        if(playerInfo.Quests.size() == 0){

            //no quests, add them
            addQuestsForNewZone();
        }

        // The tutorial runs only until its completion flag has been saved to preferences.
        if(!preferences.getBoolean("world_tutorial_passed",false)){

            //show the world tutorial dialog
            showWorldTutorial(1);
        }
    }

    /**
     * Shows tutorial steps 1 to 3 as a chain: closing each dialog calls this method with the next
     * step. Step 4 creates no dialog and only saves the flag that ends the chain.
     */
    private void showWorldTutorial(final int step){

        String textToDisplay = "";

        if(step == 4){

            //we are done with the tutorial
            preferences.putBoolean("world_tutorial_passed", true);
            // flush writes the preference to storage so that the tutorial is not shown again on
            // the next launch.
            preferences.flush();

        }else {

            if (step == 1)
                textToDisplay = "Use this button to move in the world. Moving will make you encounter enemies.";
            else if (step == 2)
                textToDisplay = "Tap on a character avatar to see its stats. You can also change characters and equip items here.";
            else if (step == 3)
                textToDisplay = "Use these buttons to access your Inventory, Journal and Shop.";

            AlertDialog tutorialDialog = new AlertDialog(fontGenerator, assetManager, preferences, textToDisplay);

            if (step == 1)
                tutorialDialog.setPosition(ScreenObjectSizes.SCREEN_WIDTH * 0.61f, ScreenObjectSizes.SCREEN_HEIGHT * 0.3f);
            else if (step == 2)
                tutorialDialog.setPosition(ScreenObjectSizes.SCREEN_WIDTH * 0.12f, ScreenObjectSizes.SCREEN_HEIGHT * 0.3f);
            else if (step == 3)
                tutorialDialog.setPosition(ScreenObjectSizes.SCREEN_WIDTH * 0.42f, ScreenObjectSizes.SCREEN_HEIGHT * 0.3f);

            tutorialDialog.useSmallerFont(true);
            // Each dialog's close handler schedules the next step, so the steps can only appear in
            // order and one at a time.
            tutorialDialog.setClosedListener(new EventCompleteListener() {
                @Override
                public void eventComplete() {

                    showWorldTutorial(step + 1);
                }
            });

            worldUiManager.getStage().addActor(tutorialDialog);
        }
    }


    /**
     * Places a portal one screen ahead of the current world position. When isExiting is true it
     * also places a reward chest there and pushes the portal a further fifth of a screen right so
     * the two don't overlap.
     */
    private void showPortal(boolean isExiting){

        if(isExiting) {

            //get the highest level character
            int highestLevel = 0;
            // Rewards are scaled to the party's highest level.
            for (CharacterData characterData : playerInfo.PlayerParty) {

                if (characterData.Level > highestLevel)
                    highestLevel = characterData.Level;
            }

            final ArrayList<ItemData> items = ServiceDummy.getAvailableItems(highestLevel, randomizer);
            final ArrayList<ItemData> generatedItems = new ArrayList<>();
            // The chest always holds one blessed item followed by three picks from the available
            // items; a pick can repeat.
            generatedItems.add(ServiceDummy.getBlessedItem(highestLevel, randomizer));
            //generate three items up to that level
            for (int i = 0; i < 3; i++)
                generatedItems.add(items.get(randomizer.nextInt(items.size())));

            final Chest chest = new Chest(assetManager, generatedItems);
            chest.setPosition(gameWorldStage.getGameWorldX() + ScreenObjectSizes.SCREEN_WIDTH, ScreenObjectSizes.CHARACTER_POSITION_FROM_BOTTOM);
            chest.addListener(new InputListener() {

                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                    //if we are in the battle view, do not open chests
                    if (gameWorldStage.getActiveView() == GameWorldViews.BATTLE_VIEW) {

                        return true;
                    }

                    chest.open(new EventCompleteListener() {
                        @Override
                        public void eventComplete() {

                            worldUiManager.showLootWindow(chest);
                        }
                    });

                    return false;
                }
            });
            stage.addActor(chest);
        }

        //show the portal
        final Portal portal = new Portal(assetManager);
        portal.setPosition(gameWorldStage.getGameWorldX() + ScreenObjectSizes.SCREEN_WIDTH + (isExiting ? ScreenObjectSizes.SCREEN_WIDTH * 0.2f : 0), ScreenObjectSizes.CHARACTER_POSITION_FROM_BOTTOM);
        portal.addListener(new InputListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                //if we are in the battle view, do not go in the portal
                if (gameWorldStage.getActiveView() == GameWorldViews.BATTLE_VIEW || portal.isActivated()) {

                    return true;
                }

                portal.activate(new EventCompleteListener() {

                    @Override
                    public void eventComplete() {

                        // The clash background is brought to front, made fully transparent and
                        // faded in over one second to cover the dungeon switch.
                        backgroundManager.getClashBackground().toFront();
                        backgroundManager.getClashBackground().getColor().a = 0;
                        backgroundManager.getClashBackground().addAction(Actions.fadeIn(1));
                        backgroundManager.getClashBackground().setVisible(true);

                        // The switch happens after 1.5 seconds, once the one-second fade has
                        // finished. Returning true makes the delayed action run once.
                        stage.addAction(Actions.delay(1.5f, new Action() {
                            @Override
                            public boolean act(float delta) {

                                // The mode is computed before toggleDungeon, so !isInDungeon()
                                // here is the state the party is entering.
                                for (Character playerCharacter : playerParty)
                                    playerCharacter.setDungeonMode(!backgroundManager.isInDungeon());

                                backgroundManager.toggleDungeon();

                                backgroundManager.getClashBackground().setVisible(false);

                                // Entering a dungeon gives a fresh step budget; leaving one does
                                // not touch it.
                                if (backgroundManager.isInDungeon())
                                    stepsInDungeonRemaining = GameSettings.MAX_STEPS_IN_DUNGEON;

                                portal.remove();

                                return true;
                            }
                        }));
                    }
                });

                return false;
            }
        });
        stage.addActor(portal);

        // Characters are brought to front so they draw over the newly added chest or portal.
        for(Character character : playerParty){

            character.toFront();
        }
    }


    /**
     * Spawns a chest of three random potions one screen ahead; inside a dungeon it returns without
     * spawning, so the overworld chest countdown yields nothing there.
     */
    private void createChest(){

        if(backgroundManager.isInDungeon())
            return;

        // Each of the three slots picks independently, so the same potion can appear more than
        // once.
        final ArrayList<ItemData> items = ItemSettings.getPotions();
        final ArrayList<ItemData> generatedItems = new ArrayList<>();
        //generate three random potions
        for(int i = 0; i < 3; i++)
            generatedItems.add(items.get(randomizer.nextInt(items.size())));

        final Chest chest = new Chest(assetManager, generatedItems) ;
        chest.setPosition(gameWorldStage.getGameWorldX() + ScreenObjectSizes.SCREEN_WIDTH, ScreenObjectSizes.CHARACTER_POSITION_FROM_BOTTOM);
        chest.addListener(new InputListener(){

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                //if we are in the battle view, do not open chests
                if(gameWorldStage.getActiveView() == GameWorldViews.BATTLE_VIEW) {

                    return true;
                }

                chest.open(new EventCompleteListener() {
                    @Override
                    public void eventComplete() {

                        worldUiManager.showLootWindow(chest);
                    }
                });

                return false;
            }
        });
        stage.addActor(chest);

        for(Character character : playerParty){

            character.toFront();
        }
    }

    /**
     * Adds zone quests scaled to the party's highest level, announces them, then trims the list.
     */
    private void addQuestsForNewZone(){

        //determine the highest level in our party
        int highestLevel = 0;
        for(CharacterData characterData : playerInfo.PlayerParty){

            if(highestLevel < characterData.Level)
                highestLevel = characterData.Level;
        }

        // This reads backgroundManager's world info without a null check, so world info must be
        // loaded before this runs.
        playerInfo.Quests.addAll(QuestsHelper.pickQuests(randomizer, backgroundManager.getWorldInfo().activeZone, highestLevel));

        worldUiManager.showQuestNotification(QuestsHelper.getZoneIcon(backgroundManager.getWorldInfo().activeZone));

        //keep track of 10 last quests only
        int excess = playerInfo.Quests.size() - 10;

        for(int i = 1; i <= excess; i++)
            playerInfo.Quests.remove(0);
    }


    /**
     * Asks the encounter helper for an enemy party at the party's highest level. A null result
     * means no fight, and the party keeps walking.
     */
    private void battleIfEncounteredEnemies(){

        //get the highest level character
        int highestLevel = 0;
        for(CharacterData characterData : playerInfo.PlayerParty){

            if(highestLevel < characterData.Level)
                highestLevel = characterData.Level;
        }

        ArrayList<CharacterData> enemyParty = EncountersHelper.checkAndCreateEncounter(randomizer , backgroundManager.getWorldInfo().activeZone, highestLevel);

        if(enemyParty != null){

            //go to battle view
            gameWorldStage.getBattleView().setPvpEncounter(false, false);
            gameWorldStage.getBattleView().setClashingParties(playerParty, enemyParty);
            // Changing the active view also makes the frame action idle the walking characters on
            // later frames.
            gameWorldStage.setActiveView(GameWorldViews.BATTLE_VIEW);

            for(Character playerCharacter: playerParty)
                playerCharacter.updateStartingBattleX();
        }
    }


    /**
     * Prepares the party for the next fight: every member stops defending, and dead members are
     * respawned.
     */
    public void restorePartyMembers(){

        //restore health points to all dead members
        for(Character playerCharacter: playerParty){

            playerCharacter.setDefending(false);

            if(playerCharacter.isDead())
                playerCharacter.respawnCharacter();
        }
    }


    /**
     * Opens the loot window when a bag is touched.
     */
    public void setLootables(ArrayList<Lootbag> lootables){

        for(final Lootbag bag : lootables){

            // Existing listeners are cleared first, so calling this again for the same bags leaves
            // each with a single handler.
            bag.clearListeners();

            bag.addListener(new InputListener(){

                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                    worldUiManager.showLootWindow(bag);
                    return false;
                }
            });
        }
    }
}
