/*
 * Runs one turn-based battle at a time between the player's party and an enemy party on a scene2d
 * stage. setClashingParties builds the enemy actors, wires touch listeners, resets the turn
 * bookkeeping and starts the first turn through nextCharacterTurn. Sides alternate, and each side
 * picks a random living character that has not yet acted in its current cycle. A chosen action
 * goes to clashEnemies for damage or buffAllies for buffs; each finishes in animation callbacks
 * that call nextCharacterTurn again, and AI enemies choose through attackRandomPlayer. In PvP,
 * local actions are sent through gameWorldStage and the opponent's arrive through the public act
 * and skip methods with party indices mirrored, while checkBattleEnd ends the battle and
 * continuePostBattle returns to the world view.
 */
package com.ralnorel.game.Stages.GameWorldLogic;

import com.ralnorel.game.Actors.Character;
import com.ralnorel.game.Actors.Lootbag;
import com.ralnorel.game.Actors.SkillBlock;
import com.ralnorel.game.Actors.UI.AlertDialog;
import com.ralnorel.game.Constants.CharacterAssets;
import com.ralnorel.game.Constants.CharacterState;
import com.ralnorel.game.Constants.GameWorldViews;
import com.ralnorel.game.Constants.InventoryContexts;
import com.ralnorel.game.Constants.ScreenObjectSizes;
import com.ralnorel.game.Constants.SkillTypes;
import com.ralnorel.game.Helpers.DamageCalculator;
import com.ralnorel.game.Helpers.FontHelper;
import com.ralnorel.game.Helpers.GameRewardsHelper;
import com.ralnorel.game.Helpers.QuestsHelper;
import com.ralnorel.game.Helpers.SoundsHelper;
import com.ralnorel.game.Listeners.BattleTopButtonsListener;
import com.ralnorel.game.Listeners.CharacterDiedListener;
import com.ralnorel.game.Listeners.EventCompleteListener;
import com.ralnorel.game.Listeners.ItemUsedListener;
import com.ralnorel.game.Listeners.SkillSelectedListener;
import com.ralnorel.game.Models.Battles.BattleStats;
import com.ralnorel.game.Models.Battles.CharacterBuffData;
import com.ralnorel.game.Models.Battles.CharacterEffectState;
import com.ralnorel.game.Models.Battles.CharacterTurnEffects;
import com.ralnorel.game.Models.Battles.DamageToEnemy;
import com.ralnorel.game.Models.CharacterData;
import com.ralnorel.game.Models.CharacterSkill;
import com.ralnorel.game.Models.ItemData;
import com.ralnorel.game.Models.UI.PositionedInfoText;
import com.ralnorel.game.Stages.GameWorldStage;
import com.ralnorel.game.UI.BackgroundManager;
import com.ralnorel.game.UI.BattleUIManager;
import com.ralnorel.game.UI.FontGenerator;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.esotericsoftware.spine.SkeletonMeshRenderer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

/**
 * Holds the state of the battle in progress; setClashingParties resets it, so one instance is
 * reused from battle to battle.
 */
public class BattleViewLogic {
    private AssetManager assetManager;
    private Stage stage;
    private Preferences preferences;
    /**
     * One shared Random drives turn order, AI target and skill choice, and loot rolls.
     */
    private Random randomizer;

    private ArrayList<Character> playerCharacters;
    private ArrayList<Character> enemyCharacters;
    /**
     * Set by nextCharacterTurn, or by setEnemyCharacterTurn in PvP. Touch callbacks and the PvP
     * entry points act through it, so they expect a turn to have begun.
     */
    private Character currentTurnCharacter;
    /**
     * Ids of characters that have acted in their side's current cycle. Both parties share this
     * list, and nextCharacterTurn removes one side's ids only when that side has no eligible
     * character left.
     */
    private ArrayList<String> tookTurnCharIds;
    /**
     * One entry per player character, in playerCharacters order. rewardPlayer pairs entries by
     * index with the characters.
     */
    private ArrayList<BattleStats> battleStats;

    private BackgroundManager backgroundManager;
    private BattleUIManager battleUiManager;

    /**
     * nextCharacterTurn flips this before choosing a side, so with false when a battle starts, the
     * player side acts first.
     */
    private boolean playerTurn = false;
    /**
     * Set when an attack or buff starts and cleared at the next turn. The attack and guard icon
     * listeners ignore touches while it is set.
     */
    private boolean battleActionInProgress;
    /**
     * Grows by 0.5 per turn, so one full round is one player turn plus one enemy turn. Skill, buff
     * and effect calls receive it as the current battle time.
     */
    private float roundsPassed = 0.0f;

    private GameWorldStage gameWorldStage;
    private boolean pvpEncounter;
    private boolean isSimulation;
    /**
     * Damage entries received from the PvP opponent. actPvpTurn stores them, and the next
     * clashEnemies call uses them and clears them.
     */
    private DamageToEnemy[] pvpDamages;
    /**
     * Set when a potion is used on a player turn, then passed to win-quest progress when a non-PvP
     * battle is won.
     */
    private boolean potionsUsed;
    private boolean isTournamentMatch;

    private SkeletonMeshRenderer meshRenderer;
    private FontGenerator fontGenerator;
    /**
     * Loot bags spawned by dying enemies. They go to the world view in continuePostBattle and are
     * removed from the stage on defeat or when the next battle is set up.
     */
    private ArrayList<Lootbag> lootDropped;

    /**
     * Takes the scene2d stage from the GameWorldStage. All battle state is set later by
     * setClashingParties.
     */
    public BattleViewLogic(Preferences preferences, AssetManager manager, GameWorldStage stage, BackgroundManager backgroundManager, BattleUIManager battleUiManager, SkeletonMeshRenderer meshRenderer, FontGenerator fontGenerator) {
        this.assetManager = manager;
        this.gameWorldStage = stage;
        this.stage = stage.getStage();
        this.preferences = preferences;
        this.backgroundManager = backgroundManager;
        this.battleUiManager = battleUiManager;
        randomizer = new Random();
        this.meshRenderer = meshRenderer;
        this.fontGenerator = fontGenerator;
        lootDropped = new ArrayList<Lootbag>();
    }

    public void setPlayerTurn(boolean playerTurn) {
        this.playerTurn = playerTurn;
    }

    /**
     * Must be called before setClashingParties, which reads pvpEncounter for layout, party order
     * and whether battleStarted fires. With isSimulation set, a PvP battle still computes enemy
     * damage and runs enemy turns locally.
     */
    public void setPvpEncounter(boolean pvpEncounter, boolean isSimulation) {
        this.pvpEncounter = pvpEncounter;
        this.isSimulation = isSimulation;
    }

    /**
     * Starts a battle. The given player characters are used as they are, and new Character actors
     * are built from the enemy data. Both parties must be non-empty, since the first of each is
     * shown in the description panels right away.
     */
    public void setClashingParties(ArrayList<Character> playerCharacters, ArrayList<CharacterData> enemyCharactersData) {
        this.playerCharacters = playerCharacters;
        this.enemyCharacters = new ArrayList<Character>();
        this.potionsUsed = false;

        battleActionInProgress = false;
        currentTurnCharacter = null;
        battleUiManager.setPvpEncounter(pvpEncounter);
        // Only non-PvP battles notify the world stage that a battle began.
        if (!pvpEncounter) gameWorldStage.battleStarted();
        // Takes loot bags left from an earlier battle off the stage.
        for(Lootbag bag : lootDropped) {
            bag.remove();
        }

        int charSpacing = ScreenObjectSizes.CHARACTER_PARTY_SPACING;
        ArrayList<CharacterData> charactersToSet = new ArrayList<CharacterData>();
        // In PvP the opponent's party is laid out in reverse. Indices the opponent sends are
        // mapped back with size - 1 - index, so its index 0 on a three-member party is
        // enemyCharacters.get(2).
        if(pvpEncounter) {
            for(int i = enemyCharactersData.size() - 1; i >= 0; i--) {
                charactersToSet.add(enemyCharactersData.get(i));
            }
        } else {
            charactersToSet.addAll(enemyCharactersData);
        }

        // build enemy party characters
        float currentCharacterX = gameWorldStage.getGameWorldX() + (int)(ScreenObjectSizes.SCREEN_WIDTH * ((pvpEncounter) ? 0.55f : 0.5f));
        // Each enemy takes a slot charSpacing further right, starting at half the screen width
        // (55% in PvP) past the world X. A per-character modifier then shifts the actor by a
        // multiple of its own width.
        for (final CharacterData enemy : charactersToSet) {
            final Character character = new Character(enemy, true, assetManager, meshRenderer, fontGenerator);
            character.setPvpParty(pvpEncounter);
            character.setPosition(currentCharacterX + (character.getWidth() * CharacterAssets.getCharacterSpacingModifier(enemy.Character)), ScreenObjectSizes.CHARACTER_POSITION_FROM_BOTTOM);
            // Tapping a targetable enemy on a player turn attacks it with the current character.
            // Any tap also shows the enemy's description.
            character.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // if player turn, clashEnemies(current party member, attacked party member)
                    if(BattleViewLogic.this.playerTurn) {
                        if(character.isTargetable()) clashEnemies(BattleViewLogic.this.currentTurnCharacter, character);
                    }
                    battleUiManager.setCharacterDescription(character);
                    return false;
                }
            });
            // Keeps the slot's base x, so loot drops there even after the actor has moved or been
            // zoomed.
            final float charX = currentCharacterX;
            // On death the actor is drawn behind the others and loot is rolled at its slot.
            character.addCharacterDiedListener(new CharacterDiedListener() {
                @Override
                public void died() {
                    character.toBack();
                    BattleViewLogic.this.generateLootForCharacter(character, charX);
                }
            });

            // The actor has to be on the stage before its spawn animation is started.
            this.stage.addActor(character);
            character.spawnCharacter();

            currentCharacterX += charSpacing;
            this.enemyCharacters.add(character);
        }

        // Created once and emptied for each battle, so no turn history carries over.
        if(tookTurnCharIds == null) tookTurnCharIds = new ArrayList<String>();
        tookTurnCharIds.clear();

        if(battleStats == null) battleStats = new ArrayList<BattleStats>();
        battleStats.clear();

        // build player party characters
        for (final Character character : playerCharacters) {
            // One stats record per player character, with kills and damage starting at zero and
            // matched later by character id.
            final BattleStats stats = new BattleStats();
            stats.characterId = character.getCharacterData().Id;
            stats.characterName = character.getCharacterData().Name;
            stats.enemiesKilled = 0;
            stats.totalDamageDone = 0;

            // Tapping a targetable ally on a player turn casts the active skill on it through
            // buffAllies.
            character.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // if player turn, buffAllies(targeted party member)
                    if(BattleViewLogic.this.playerTurn) {
                        if(character.isTargetable()) BattleViewLogic.this.buffAllies(character);
                    }
                    battleUiManager.setCharacterDescription(character);
                    return false;
                }
            });
            battleStats.add(stats);
        }

        // Starts the battle out of attack mode.
        battleUiManager.setPlayerAttacking(false);
        // A retreat holds for the battle in which it happened only.
        battleUiManager.playerFailedToAct(false);
        // The description panels open on the first member of each party.
        battleUiManager.setCharacterDescription(playerCharacters.get(0));
        battleUiManager.setCharacterDescription(enemyCharacters.get(0));

        // A retreat first notifies the PvP opponent, then ends the battle as a player defeat
        // through failedToAct(false).
        battleUiManager.setBattleTopButtonsListener(new BattleTopButtonsListener() {
            @Override
            public void onRetreat() {
                if(pvpEncounter) gameWorldStage.pvpRetreatFromBattle();
                failedToAct(false);
            }

            // Toggles the inventory panel, limited to consumables.
            @Override
            public void onInventory() {
                gameWorldStage.getWorldUiManager().getUiActors().inventoryPanel.setInventoryContext(InventoryContexts.CONSUMABLES_ONLY);
                gameWorldStage.getWorldUiManager().getUiActors().inventoryPanel.setVisible(!gameWorldStage.getWorldUiManager().getUiActors().inventoryPanel.isVisible());
            }
        });

        gameWorldStage.getWorldUiManager().setBVInventorySettings();
        // A potion picked from the inventory counts only on a player turn. It is applied to
        // currentTurnCharacter, and the UI and the PvP opponent are updated.
        gameWorldStage.getWorldUiManager().setBVItemUsedListener(new ItemUsedListener() {
            @Override
            public void itemUsed(ItemData data, String charId) {
                if(playerTurn) {
                    potionsUsed = true;
                    currentTurnCharacter.usePotionOnCharacter(data);
                    battleUiManager.setCharacterDescription(currentTurnCharacter);
                    battleUiManager.setSkillsForCharacter(currentTurnCharacter.getCharacterData());
                    if(pvpEncounter) gameWorldStage.pvpPotionUsed(data);
                }
            }
        });

        // Resets the round count. The first nextCharacterTurn adds 0.5, so the first turn runs at
        // round 0.5.
        roundsPassed = 0.0f;
        nextCharacterTurn();

        // Swaps the world music for the battle music; checkBattleEnd and failedToAct swap it back.
        SoundsHelper.stopMusic(assetManager, "music/game_music.mp3");
        SoundsHelper.playMusic(preferences, assetManager, "music/menu_music.mp3");

        // Starts the battle tutorial chain, which keeps appearing until step 4 records it as
        // passed.
        if(!preferences.getBoolean("battle_tutorial_passed", false)) {
            showBattleTutorial(1);
        }
    }

    public float getRoundsPassed() { return roundsPassed; }

    /**
     * Rolls loot for a dead character using the dungeon flag. An empty roll spawns no bag. A bag
     * is placed at the given x on the character baseline and kept in lootDropped.
     */
    private void generateLootForCharacter(Character character, float characterXRelative) {
        ArrayList<ItemData> lootData = GameRewardsHelper.generateLoot(character.getCharacterData(), randomizer, backgroundManager.isInDungeon());
        if(lootData.size() > 0) {
            Lootbag lootbag = new Lootbag(assetManager, lootData);
            lootbag.setPosition(characterXRelative, ScreenObjectSizes.CHARACTER_POSITION_FROM_BOTTOM);
            lootbag.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    return false;
                }
            });
            stage.addActor(lootbag);
            lootDropped.add(lootbag);
        }
    }

    /**
     * Spends the caster's energy on its active skill and applies the buff. TARGET_ALLIED_PARTY
     * buffs every member of the caster's side; any other skill buffs only the given character. The
     * turn moves on when a buff animation reports completion.
     */
    private void buffAllies(Character character) {
        battleActionInProgress = true;
        // Clears the target marks first so no more taps are taken as targets during the cast.
        clearTargetableIndicators();

        // Buff character(s)
        battleUiManager.hideActiveArrow();
        battleUiManager.setPlayerAttacking(false);
        currentTurnCharacter.executeSkillAndConsumeEnergy(roundsPassed);

        // The acting side decides which party is buffed: playerCharacters on a player turn,
        // enemyCharacters otherwise.
        if(currentTurnCharacter.getActiveSkill().SkillType == SkillTypes.TARGET_ALLIED_PARTY) {
            final ArrayList<Character> party = (playerTurn) ? playerCharacters : enemyCharacters;
            for(final Character ch : party) {
                // Each ally gets the caster's skill duration, starting at the current
                // roundsPassed.
                ch.buffCharacter(currentTurnCharacter.getSkillDuration(), currentTurnCharacter.getActiveSkill(), roundsPassed, new EventCompleteListener() {
                    @Override
                    public void eventComplete() {
                        // One cast ends one turn, however many allies it buffs.
                        if(ch == party.get(0)) BattleViewLogic.this.nextCharacterTurn();
                    }
                });
            }
        } else {
            // A single-target or self buff advances the turn when this target's buff finishes.
            character.buffCharacter(currentTurnCharacter.getSkillDuration(), currentTurnCharacter.getActiveSkill(), roundsPassed, new EventCompleteListener() {
                @Override
                public void eventComplete() {
                    BattleViewLogic.this.nextCharacterTurn();
                }
            });
        }

        // Only the local player's own buffs are sent to the opponent, as the target's party index
        // and the skill's position in the caster's skill list. Opponent buffs come in through
        // actPvpTurnBuff.
        if(pvpEncounter && playerTurn) {
            CharacterBuffData buffData = new CharacterBuffData();
            buffData.allyIndex = character.getIndexInParty();
            buffData.skillIndex = currentTurnCharacter.getCharacterData().Skills.indexOf(currentTurnCharacter.getActiveSkill());
            gameWorldStage.pvpTurnActBuff(buffData);
        }
    }

    /**
     * With fadeOut set, hides the retreat and inventory buttons, brings the clash background to
     * the front and fades it in from alpha 0 over one second. Otherwise shows the buttons and
     * hides the background at once.
     */
    private void fadeParties(boolean fadeOut) {
        if(fadeOut) {
            battleUiManager.getUIActors().retreatButton.setVisible(false);
            battleUiManager.getUIActors().inventoryButton.setVisible(false);
            backgroundManager.getClashBackground().toFront();
            backgroundManager.getClashBackground().getColor().a = 0f;
            backgroundManager.getClashBackground().addAction(Actions.fadeIn(1.0f));
            backgroundManager.getClashBackground().setVisible(true);
        } else {
            battleUiManager.getUIActors().retreatButton.setVisible(true);
            battleUiManager.getUIActors().inventoryButton.setVisible(true);
            backgroundManager.getClashBackground().setVisible(false);
        }
    }

    /**
     * Gives the x where a combatant stands during a zoomed clash, next to screen centre: enemies
     * start at the centre, players end one zoomed width left of it. A ranged attacker stands one
     * more zoomed width out. With screen width 800, zoom 2 and original width 100, a melee player
     * goes to 400 - 200 = 200, a ranged player attacker to 0, and a ranged enemy attacker to 600.
     */
    private float getCharacterClashPosition(Character character, boolean isAttacker) {
        float clashPosition = 0f;
        float charWidthDif = 0f;
        float xCoord = gameWorldStage.getGameWorldX();
        if (character.isEnemy()) {
            charWidthDif = (character.getCharacterData().IsRanged && isAttacker) ? (ScreenObjectSizes.CHARACTER_ZOOM_SCALE_FACTOR * character.getOriginalWidth()) : 0;
            clashPosition = (ScreenObjectSizes.SCREEN_WIDTH * 0.5f) + charWidthDif;
        } else {
            charWidthDif = (character.getCharacterData().IsRanged && isAttacker) ? (ScreenObjectSizes.CHARACTER_ZOOM_SCALE_FACTOR * character.getOriginalWidth()) : 0;
            clashPosition = (ScreenObjectSizes.SCREEN_WIDTH * 0.5f) - (ScreenObjectSizes.CHARACTER_ZOOM_SCALE_FACTOR * character.getOriginalWidth()) - charWidthDif;
        }

        // Layout is screen-relative, so the world X is added to reach stage coordinates.
        return clashPosition + xCoord;
    }

    /**
     * Plays one attack. It locks the UI and zooms single-target fighters, builds the damage list
     * locally or from the PvP opponent, and after a one-second delay runs the skill. When the hit
     * lands it applies the damage, stats and quest kills. After the skill duration it restores the
     * layout and moves to the next turn unless the battle ended.
     */
    private void clashEnemies(final Character attacker, final Character defender) {
        battleActionInProgress = true;
        clearTargetableIndicators();
        fadeParties(true);
        battleUiManager.hideActiveArrow();
        gameWorldStage.getWorldUiManager().getUiActors().inventoryPanel.setVisible(false);
        battleUiManager.setInventoryBtnActive(false);

        // These follow the background raised by fadeParties, so both fighters draw above it, with
        // the defender on top.
        attacker.toFront();
        defender.toFront();

        // Zoom characters
        if(attacker.getActiveSkill().SkillType != SkillTypes.TARGET_ENEMY_PARTY) {
            // Single-target skills scale both fighters up and move them to their clash spots over
            // one second. Party-wide skills leave everyone in place and only raise the targeted
            // party above the background.
            attacker.addAction(Actions.scaleTo(ScreenObjectSizes.CHARACTER_ZOOM_SCALE_FACTOR, ScreenObjectSizes.CHARACTER_ZOOM_SCALE_FACTOR, 1.0f));
            defender.addAction(Actions.scaleTo(ScreenObjectSizes.CHARACTER_ZOOM_SCALE_FACTOR, ScreenObjectSizes.CHARACTER_ZOOM_SCALE_FACTOR, 1.0f));
            attacker.addAction(Actions.moveTo(getCharacterClashPosition(attacker, true), ScreenObjectSizes.CHARACTER_POSITION_FROM_BOTTOM, 1.0f));
            defender.addAction(Actions.moveTo(getCharacterClashPosition(defender, false), ScreenObjectSizes.CHARACTER_POSITION_FROM_BOTTOM, 1.0f));
        } else {
            for(Character ch : (playerTurn) ? enemyCharacters : playerCharacters) {
                ch.toFront();
            }
        }

        battleUiManager.setPlayerAttacking(false);
        // Keeps the battle UI above the raised characters.
        battleUiManager.bringToFront();
        ArrayList<DamageToEnemy> damageArray;
        // Received PvP damages are used only once. Clearing the field right away stops a later
        // turn from reusing them.
        if(pvpEncounter && pvpDamages != null) {
            damageArray = new ArrayList<DamageToEnemy>(Arrays.asList(pvpDamages));
        } else {
            damageArray = new ArrayList<DamageToEnemy>();
        }
        pvpDamages = null;

        // calculate damage locally unless it was received from the pvp opponent
        if(!pvpEncounter || isSimulation || playerTurn) {
            if (attacker.getActiveSkill().SkillType != SkillTypes.TARGET_ENEMY_PARTY) {
                // A single-target skill yields one entry, tagged with the skill's index and the
                // defender's index in enemyCharacters.
                DamageToEnemy dmgToEnemy = DamageCalculator.calculateDamage(attacker, defender, attacker.getActiveSkill());
                dmgToEnemy.SkillIndex = currentTurnCharacter.getCharacterData().Skills.indexOf(currentTurnCharacter.getActiveSkill());
                dmgToEnemy.TargetCharacterIndex = enemyCharacters.indexOf(defender);
                damageArray.add(dmgToEnemy);
            } else {
                // A party-wide skill yields one entry per member of the opposite side, in party
                // order, dead members included.
                for(Character ch : (playerTurn) ? enemyCharacters : playerCharacters) {
                    DamageToEnemy dmgToEnemy = DamageCalculator.calculateDamage(attacker, ch, attacker.getActiveSkill());
                    dmgToEnemy.SkillIndex = currentTurnCharacter.getCharacterData().Skills.indexOf(currentTurnCharacter.getActiveSkill());
                    dmgToEnemy.TargetCharacterIndex = enemyCharacters.indexOf(defender);
                    damageArray.add(dmgToEnemy);
                }
            }
        }

        // On the local player's own PvP turn, the computed list goes to the opponent before the
        // animation plays.
        if(pvpEncounter && playerTurn) {
            DamageToEnemy[] arr = new DamageToEnemy[damageArray.size()];
            damageArray.toArray(arr);
            gameWorldStage.pvpTurnAct(arr);
        }

        // after delay, show skill effect and damage amount
        final ArrayList<DamageToEnemy> list = damageArray;
        // The one-second delay matches the zoom and move time, so the skill plays once the
        // fighters arrive. Returning true makes the action run only once.
        stage.addAction(Actions.delay(1.0f, new Action() {
            @Override
            public boolean act(float delta) {
                // Energy is spent when the skill animation starts. The defender's hit callback
                // fires after the attacker's hit time for that skill.
                attacker.executeSkillAndConsumeEnergy(roundsPassed);
                defender.onHitByEnemy(CharacterState.getAttackHitTime(attacker.getName(), attacker.getActiveSkill().Skill), new EventCompleteListener() {
                    @Override
                    public void eventComplete() {
                        if(attacker.getActiveSkill().SkillType != SkillTypes.TARGET_ENEMY_PARTY) {
                            // Single-target skills always use the first entry of the list.
                            defender.damageHealth(list.get(0), roundsPassed);
                            SoundsHelper.playSound(preferences, assetManager, (attacker.getCharacterData().IsManaUser) ? "music/sounds/magic_hit.wav" : "music/sounds/sword_hit.wav", false);
                            battleUiManager.setCharacterDescription(attacker);
                            battleUiManager.setCharacterDescription(defender);
                            battleUiManager.showDamageText(list.get(0), defender, gameWorldStage.getGameWorldX());
                            // Only player attackers are credited in battleStats, matched by
                            // character id. A kill counts when the defender is dead after the hit.
                            if(!attacker.isEnemy()) {
                                for(BattleStats stats : BattleViewLogic.this.battleStats) {
                                    if(stats.characterId.equals(attacker.getCharacterData().Id)) {
                                        stats.totalDamageDone += list.get(0).DamageAmount;
                                        stats.enemiesKilled += (defender.isDead()) ? 1 : 0;
                                    }
                                }

                                // Kill-quest progress for the active zone is recorded only outside
                                // PvP.
                                if(!pvpEncounter && defender.isDead()) {
                                    QuestsHelper.incrementKillQuestsStep(gameWorldStage.getPlayerInfo(), gameWorldStage.getPlayerInfo().WorldLocation.activeZone, defender.getCharacterType());
                                }
                            }
                        } else {
                            // A list computed here follows party order; one received from the PvP
                            // opponent comes in the mirrored order.
                            final boolean mirrored = pvpEncounter && !isSimulation && !playerTurn;
                            // For a three-entry list, local order reads entries 0, 1, 2 and
                            // mirrored order reads 2, 1, 0 as the loop walks the party.
                            int listIndex = mirrored ? list.size() - 1 : 0;
                            SoundsHelper.playSound(preferences, assetManager, (attacker.getCharacterData().IsManaUser) ? "music/sounds/magic_hit.wav" : "music/sounds/sword_hit.wav", false);
                            for(Character ch : (playerTurn) ? enemyCharacters : playerCharacters) {
                                // A kill counts once, when the character dies.
                                boolean wasDead = ch.isDead();
                                ch.damageHealth(list.get(listIndex), roundsPassed);
                                battleUiManager.setCharacterDescription(attacker);
                                battleUiManager.setCharacterDescription(ch);
                                PositionedInfoText dmgText = new PositionedInfoText();
                                dmgText.text = FontHelper.getColoredString("-" + list.get(listIndex).DamageAmount, "#f66c6c");
                                // Damage text goes right of enemies at 0.8 of their width and left
                                // of players at half their width. The world X is then subtracted
                                // for the screen-relative UI.
                                dmgText.x = ((ch.isEnemy()) ? ch.getX() + (ch.getWidth() * 0.8f) : ch.getX() - (ch.getWidth() * 0.5f)) - gameWorldStage.getGameWorldX();
                                dmgText.y = ScreenObjectSizes.CHARACTER_POSITION_FROM_BOTTOM + (ScreenObjectSizes.CHARACTER_HEIGHT_CAP * 1.3f);
                                battleUiManager.showInfoText(dmgText);
                                if(!attacker.isEnemy()) {
                                    for(BattleStats stats : BattleViewLogic.this.battleStats) {
                                        if(stats.characterId.equals(attacker.getCharacterData().Id)) {
                                            stats.totalDamageDone += list.get(listIndex).DamageAmount;
                                            stats.enemiesKilled += (!wasDead && ch.isDead()) ? 1 : 0;
                                        }
                                    }

                                    if(!pvpEncounter && !wasDead && ch.isDead()) {
                                        QuestsHelper.incrementKillQuestsStep(gameWorldStage.getPlayerInfo(), gameWorldStage.getPlayerInfo().WorldLocation.activeZone, ch.getCharacterType());
                                    }
                                }

                                listIndex += mirrored ? -1 : 1;
                            }
                        }
                        // A second delay of the skill's duration. Then zoomed fighters return to
                        // their per-name scale and original positions.
                        stage.addAction(Actions.delay(attacker.getSkillDuration(), new Action() {
                            @Override
                            public boolean act(float delta) {
                                if(attacker.getActiveSkill().SkillType != SkillTypes.TARGET_ENEMY_PARTY) {
                                    attacker.setScale(ScreenObjectSizes.getCharacterScaleFactor(attacker.getName()));
                                    defender.setScale(ScreenObjectSizes.getCharacterScaleFactor(defender.getName()));
                                    attacker.resetPosition();
                                    defender.resetPosition();
                                }

                                // Restores the buttons and hides the background. Loot bags are
                                // raised again because the characters were brought above them.
                                fadeParties(false);
                                for(Lootbag bag : lootDropped) {
                                    bag.toFront();
                                }
                                // checkBattleEnd shows the end screen itself, so the next turn
                                // starts only while both sides still have living members.
                                if (!checkBattleEnd()) {
                                    nextCharacterTurn();
                                }
                                return true;
                            }
                        }));
                    }
                });
                return true;
            }
        }));
    }

    /**
     * Chooses and runs an enemy AI action. If any player character is taunting, only taunting,
     * living ones can be targeted. Random.nextInt needs a positive bound, so there must be at
     * least one candidate and at least one affordable skill.
     */
    private void attackRandomPlayer() {
        if(playerTurn) return;
        boolean tauntActive = false;
        ArrayList<Character> pChars = new ArrayList<Character>();
        for(Character ch : playerCharacters) {
            if(ch.isTaunting()) {
                tauntActive = true;
                break;
            }
        }
        for(Character ch : playerCharacters) {
            if(!ch.isEnemy() && !ch.isDead() && (!tauntActive || ch.isTaunting())) {
                pChars.add(ch);
            }
        }

        final Character playerCharacter = pChars.get(randomizer.nextInt(pChars.size()));
        // Marks the chosen targets. buffAllies or clashEnemies clears the marks when the action
        // starts.
        playerCharacter.setTargetable(true);
        // The ally target is drawn from the whole enemy party and is used only by a single-ally
        // skill.
        final Character alliedCharacter = enemyCharacters.get(randomizer.nextInt(enemyCharacters.size()));
        alliedCharacter.setTargetable(true);

        // Only skills whose energy cost fits the character's current energy can be picked.
        ArrayList<CharacterSkill> availableSkills = new ArrayList<CharacterSkill>();
        for(CharacterSkill skill : currentTurnCharacter.getCharacterData().Skills) {
            if(skill.SkillEnergyCost <= currentTurnCharacter.getCharacterData().CurrentEnergy) availableSkills.add(skill);
        }
        int characterSkillIndex = randomizer.nextInt(availableSkills.size());
        final CharacterSkill skill = availableSkills.get(characterSkillIndex);
        currentTurnCharacter.setActiveSkill(skill);
        // Waits one second, then a TARGET_SELF skill buffs the caster, other buff types buff the
        // chosen ally, and anything else attacks the chosen player character.
        stage.addAction(Actions.delay(1.0f, new Action() {
            @Override
            public boolean act(float delta) {
                if(skill.SkillType == SkillTypes.TARGET_SINGLE_ALLY || skill.SkillType == SkillTypes.TARGET_ALLIED_PARTY || skill.SkillType == SkillTypes.TARGET_SELF) {
                    buffAllies(skill.SkillType == SkillTypes.TARGET_SELF ? currentTurnCharacter : alliedCharacter);
                } else {
                    clashEnemies(currentTurnCharacter, playerCharacter);
                }
                return true;
            }
        }));
    }

    /**
     * Shows one tutorial dialog per step; closing it shows step + 1. Closing step 3 reaches step
     * 4, which saves battle_tutorial_passed and stops. Step 5 is opened from the attack icon, and
     * closing it reaches step 6, which saves abilities_tutorial_passed.
     */
    private void showBattleTutorial(final int step) {
        String text = "";
        if(step == 4) {
            preferences.putBoolean("battle_tutorial_passed", true);
            preferences.flush();
            return;
        } else if(step == 6) {
            preferences.putBoolean("abilities_tutorial_passed", true);
            preferences.flush();
            return;
        } else if(step == 1) {
            text = "This is the battle view. Your party is positioned to the left and the enemy is visible on the right. You take turns with each character until a party is defeated.";
        } else if(step == 2) {
            text = "Use these buttons to act in battle. The Attack button will show you available skills, while the Defend button will put your character in defense mode and end your turn.";
        } else if(step == 3) {
            text = "The white flag button at the top allows you to retreat from battle and the inventory button will let you use potions during battle.";
        } else if(step == 5) {
            text = "Select a skill from the bar above and then tap on an a character to use it. You must have enough energy to use some skills.";
        }

        AlertDialog dlg = new AlertDialog(fontGenerator, assetManager, preferences, text);
        // Steps 2, 3 and 5 are moved to set heights of the screen.
        if(step == 2) {
            dlg.setY(ScreenObjectSizes.SCREEN_HEIGHT * .28f);
        } else if(step == 3 || step == 5) {
            dlg.setY(ScreenObjectSizes.SCREEN_HEIGHT * .5f);
        }
        dlg.useSmallerFont(true);
        dlg.setClosedListener(new EventCompleteListener() {
             @Override
             public void eventComplete() {
                 showBattleTutorial(step + 1);
             }
         });
        battleUiManager.getStage().addActor(dlg);
    }

    /**
     * In PvP the opponent names its acting character by its own party index. Because
     * enemyCharacters is reversed, index 0 of three maps to enemyCharacters.get(2). Out-of-range
     * indices are ignored.
     */
    public void setEnemyCharacterTurn(int indexInParty) {
        if(indexInParty < 0 || indexInParty >= enemyCharacters.size()) return;
        currentTurnCharacter = enemyCharacters.get(enemyCharacters.size() - 1 - indexInParty);
        battleUiManager.showActiveArrow(enemyCharacters.get(enemyCharacters.size() - 1 - indexInParty), true, gameWorldStage.getGameWorldX());
    }

    /**
     * Starts the next turn. It flips the side, adds half a round, ticks effects on every character
     * and stops if the battle ended. Otherwise it picks a random living character of that side
     * that has not acted in this cycle. If none is left, it clears that side's ids, flips back,
     * takes back the half round and recurses so the same side starts a fresh cycle, e.g.
     * roundsPassed 1.5 drops to 1.0 and returns to 1.5 in the recursive call.
     */
    private void nextCharacterTurn() {
        battleActionInProgress = false;
        battleUiManager.setTurnStarted();
        playerTurn = !playerTurn;
        battleUiManager.getUIActors().retreatButton.setVisible(true);
        battleUiManager.getUIActors().inventoryButton.setVisible(true);
        battleUiManager.setPlayerTurn(playerTurn);
        ArrayList<Character> targetableChars = new ArrayList<Character>();

        roundsPassed += 0.5f;
        // Poison damage from the effect update is shown as floating red text near each affected
        // character.
        for(Character ch : playerCharacters) {
            CharacterTurnEffects effects = ch.updateEffectsOnTurn(roundsPassed);
            if(effects.isPoisoned) {
                PositionedInfoText dmgText = new PositionedInfoText();
                dmgText.text = FontHelper.getColoredString("-" + effects.poisonDamage, "#f66c6c");
                dmgText.x = (ch.getX() + (ch.getWidth() * 0.8f)) - gameWorldStage.getGameWorldX();
                dmgText.y = ScreenObjectSizes.CHARACTER_POSITION_FROM_BOTTOM + (ScreenObjectSizes.CHARACTER_HEIGHT_CAP * 1.3f);
                battleUiManager.showInfoText(dmgText);
            }
        }
        for(Character ch : enemyCharacters) {
            CharacterTurnEffects effects = ch.updateEffectsOnTurn(roundsPassed);
            if(effects.isPoisoned) {
                PositionedInfoText dmgText = new PositionedInfoText();
                dmgText.text = FontHelper.getColoredString("-" + effects.poisonDamage, "#f66c6c");
                dmgText.x = (ch.getX() + (ch.getWidth() * 0.8f)) - gameWorldStage.getGameWorldX();
                dmgText.y = ScreenObjectSizes.CHARACTER_POSITION_FROM_BOTTOM + (ScreenObjectSizes.CHARACTER_HEIGHT_CAP * 1.3f);
                battleUiManager.showInfoText(dmgText);
            }
        }

        // Only a battle still in progress picks a new actor.
        if(!checkBattleEnd()) {
            battleUiManager.hideActiveArrow();
            if (playerTurn) {
                for(Character character : playerCharacters) {
                    if(!character.isDead() && !tookTurnCharIds.contains(character.getCharacterData().Id)) targetableChars.add(character);
                }

                if(targetableChars.size() == 0) {
                    for(Character character : playerCharacters) {
                        tookTurnCharIds.remove(character.getCharacterData().Id);
                    }
                    playerTurn = !playerTurn;
                    roundsPassed -= 0.5f;
                    nextCharacterTurn();
                } else {
                    // The pick is random among eligible characters, and its id is recorded so it
                    // cannot act again until its side's cycle resets.
                    currentTurnCharacter = targetableChars.get(randomizer.nextInt(targetableChars.size()));
                    currentTurnCharacter.characterTurnBegin();
                    tookTurnCharIds.add(currentTurnCharacter.getCharacterData().Id);
                    // Tells the PvP opponent which character acts and its current health.
                    if(pvpEncounter) gameWorldStage.pvpTurnStarted(currentTurnCharacter.getIndexInParty(), currentTurnCharacter.getCharacterData().CurrentHealth);
                    boolean isStunned = false;
                    // Any stunned effect state skips the turn; in PvP the opponent is told the
                    // turn was skipped without defending.
                    for (CharacterEffectState state : currentTurnCharacter.getEffectStates()) {
                        if (state.isStunned) isStunned = true;
                    }
                    if (isStunned) {
                        if(pvpEncounter) gameWorldStage.pvpSkipTurn(false);
                        nextCharacterTurn();
                    } else {
                        battleUiManager.showActiveArrow(currentTurnCharacter, false, gameWorldStage.getGameWorldX());
                        battleUiManager.setSkillsForCharacter(currentTurnCharacter.getCharacterData());
                        // Picking a skill in the panel makes it active and marks its valid
                        // targets.
                        battleUiManager.getUIActors().abilityPanel.setSkillSelectedListener(new SkillSelectedListener() {
                            @Override
                            public void skillSelected(CharacterSkill skill) {
                                SoundsHelper.playSound(preferences, assetManager, "music/sounds/tap.wav", false);
                                currentTurnCharacter.setActiveSkill(skill);
                                setTargetableIndicators(skill);
                            }
                        });
                        ((SkillBlock) battleUiManager.getUIActors().abilityPanel.getSkillBlocks().get(0)).setSelected(true);
                        // The first skill block is preselected and made active, so a target tap
                        // works without a skill choice. At least one skill block must exist.
                        currentTurnCharacter.setActiveSkill(((SkillBlock) battleUiManager.getUIActors().abilityPanel.getSkillBlocks().get(0)).getSkillData());
                        clearTargetableIndicators();
                        // The icons are reused each turn, so old listeners are cleared first to
                        // keep them from piling up.
                        battleUiManager.getUIActors().attackIcon.clearListeners();
                        // Toggles attack mode and the ability panel while no action is running,
                        // and opens the abilities tutorial until it is passed.
                        battleUiManager.getUIActors().attackIcon.addListener(new InputListener() {
                            @Override
                            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                                if (!battleUiManager.isEnemyActive() && !BattleViewLogic.this.battleActionInProgress) {
                                    SoundsHelper.playSound(preferences, assetManager, "music/sounds/tap.wav", false);
                                    battleUiManager.setPlayerAttacking(!battleUiManager.isPlayerAttacking());
                                    battleUiManager.getUIActors().abilityPanel.setVisible(battleUiManager.isPlayerAttacking());
                                    if (!preferences.getBoolean("abilities_tutorial_passed", false)) {
                                        showBattleTutorial(5);
                                    }
                                }
                                return false;
                            }
                        });
                        // Registered after the toggle listener, so it reads the new attack mode
                        // and marks or clears targets to match.
                        battleUiManager.getUIActors().attackIcon.addListener(new InputListener() {
                            @Override
                            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                                if (!battleUiManager.isEnemyActive() && !BattleViewLogic.this.battleActionInProgress) {
                                    if (battleUiManager.isPlayerAttacking()) {
                                        setTargetableIndicators(battleUiManager.getUIActors().abilityPanel.getSelectedBlock().getSkillData());
                                    } else {
                                        clearTargetableIndicators();
                                    }
                                    return true;
                                }
                                return false;
                            }
                        });
                        battleUiManager.getUIActors().guardIcon.clearListeners();
                        // touchDown returns true so this listener also gets touchUp. The icon
                        // stays highlighted while pressed, and the release makes the current
                        // character defend, ending its turn.
                        battleUiManager.getUIActors().guardIcon.addListener(new InputListener() {
                            @Override
                            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                                if (!battleUiManager.isEnemyActive() && !BattleViewLogic.this.battleActionInProgress) {
                                    SoundsHelper.playSound(preferences, assetManager, "music/sounds/tap.wav", false);
                                    battleUiManager.setGuardIconActive(true);
                                    return true;
                                }
                                return false;
                            }

                            @Override
                            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                                battleUiManager.setGuardIconActive(false);
                                if (!battleUiManager.isEnemyActive() && !BattleViewLogic.this.battleActionInProgress) {
                                    battleUiManager.setPlayerAttacking(false);
                                    BattleViewLogic.this.currentTurnCharacter.defendTurn(new EventCompleteListener() {
                                        @Override
                                        public void eventComplete() {
                                            nextCharacterTurn();
                                            gameWorldStage.pvpSkipTurn(true);
                                        }
                                    });
                                }
                            }
                        });
                    }
                }
            } else if (!pvpEncounter || isSimulation) {
                // Enemy turns run here outside PvP and in simulations, using the same cycle rules
                // as the player side. In a live PvP match nothing happens and the turn waits for
                // the opponent's messages.
                for(Character character : enemyCharacters) {
                    if(!character.isDead() && !tookTurnCharIds.contains(character.getCharacterData().Id)) targetableChars.add(character);
                }

                if(targetableChars.size() == 0) {
                    for(Character character : enemyCharacters) {
                        tookTurnCharIds.remove(character.getCharacterData().Id);
                    }
                    playerTurn = !playerTurn;
                    roundsPassed -= 0.5f;
                    nextCharacterTurn();
                } else {
                    currentTurnCharacter = targetableChars.get(randomizer.nextInt(targetableChars.size()));
                    currentTurnCharacter.characterTurnBegin();
                    tookTurnCharIds.add(currentTurnCharacter.getCharacterData().Id);

                    boolean isStunned = false;
                    for (CharacterEffectState state : currentTurnCharacter.getEffectStates()) {
                        if (state.isStunned) isStunned = true;
                    }
                    if (isStunned) {
                        // A stunned enemy is skipped without any PvP message.
                        nextCharacterTurn();
                    } else {
                        battleUiManager.showActiveArrow(currentTurnCharacter, true, gameWorldStage.getGameWorldX());
                        attackRandomPlayer();
                    }
                }
            }
        }
    }

    /**
     * Removes the target marks from every character on both sides.
     */
    private void clearTargetableIndicators() {
        for(Character character : playerCharacters) {
            character.setTargetable(false);
        }
        for(Character character : enemyCharacters) {
            character.setTargetable(false);
        }
    }

    /**
     * Marks the living enemies for enemy-targeting skills, only the caster for TARGET_SELF, and
     * living allies for ally skills. Any other skill type leaves nothing marked.
     */
    private void setTargetableIndicators(CharacterSkill skill) {
        clearTargetableIndicators();
        if(skill.SkillType == SkillTypes.TARGET_SINGLE_ENEMY || skill.SkillType == SkillTypes.TARGET_ENEMY_PARTY) {
            for(Character character : enemyCharacters) {
                if(!character.isDead()) character.setTargetable(true);
            }
        } else if(skill.SkillType == SkillTypes.TARGET_SELF) {
            currentTurnCharacter.setTargetable(true);
        } else if(skill.SkillType == SkillTypes.TARGET_SINGLE_ALLY || skill.SkillType == SkillTypes.TARGET_ALLIED_PARTY) {
            for(Character character : playerCharacters) {
                if(!character.isDead()) character.setTargetable(true);
            }
        }
    }

    /**
     * Ends the battle when either side has no living member. A wiped player side is checked first,
     * so if both sides are wiped the player loses. Returns true when the battle is over, and
     * records win-quest progress only for a non-PvP victory.
     */
    private boolean checkBattleEnd() {
        boolean playerAlive = false;
        boolean enemyAlive = false;

        for(Character character : playerCharacters) {
            if(!character.isDead()) playerAlive = true;
        }
        for(Character character : enemyCharacters) {
            if(!character.isDead()) enemyAlive = true;
        }

        if(!playerAlive) {
            playerDefeated();
        } else if(!enemyAlive) {
            enemyDefeated();
        }
        boolean battleOver = !(playerAlive && enemyAlive);
        if(battleOver) {
            SoundsHelper.stopMusic(assetManager, "music/menu_music.mp3");
            SoundsHelper.playMusic(preferences, assetManager, "music/game_music.mp3");
            if(!pvpEncounter && playerAlive) {
                QuestsHelper.incrementWinQuestsStep(gameWorldStage.getPlayerInfo(), this.potionsUsed);
            }
        }
        return battleOver;
    }

    /**
     * Shows defeat stats and rewards, locks the inventory, removes loot bags and enemy actors, and
     * waits for a tap on the end graphic.
     */
    private void playerDefeated() {
        battleUiManager.displayBattleEndStats(false, battleStats);
        rewardPlayer(false);
        gameWorldStage.getWorldUiManager().getUiActors().inventoryPanel.setVisible(false);
        battleUiManager.setInventoryBtnActive(false);
        battleUiManager.getUIActors().endBattleGraphic.clearListeners();
        battleUiManager.getUIActors().endBattleGraphic.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // The tap returns to the world view, takes the player out of any tournament and
                // ends the battle as a loss.
                continuePostBattle();
                if(isTournamentMatch) {
                    gameWorldStage.getWorldUiManager().getUiActors().journalPanel.setOutOfTournament();
                }
                isTournamentMatch = false;
                battleUiManager.getUIActors().endBattleGraphic.setVisible(false);
                gameWorldStage.battleEnded(false);
                pvpEncounter = false;
                // In a dungeon, fades the clash background in and after 1.5 seconds leaves dungeon
                // mode. Each character's mode is read before toggleDungeon, so it gets the state
                // the background is switching to.
                if(backgroundManager.isInDungeon()) {
                    backgroundManager.getClashBackground().toFront();
                    backgroundManager.getClashBackground().getColor().a = 0f;
                    backgroundManager.getClashBackground().addAction(Actions.fadeIn(1.0f));
                    backgroundManager.getClashBackground().setVisible(true);

                    stage.addAction(Actions.delay(1.5f, new Action() {
                        @Override
                        public boolean act(float delta) {
                            for (Character character : playerCharacters) {
                                character.setDungeonMode(!backgroundManager.isInDungeon());
                            }
                            backgroundManager.toggleDungeon();
                            backgroundManager.getClashBackground().setVisible(false);
                            return true;
                        }
                    }));
                }
                return false;
            }
        });

        for(Lootbag bag : lootDropped) {
            bag.remove();
        }
        for(Character character : enemyCharacters) {
            character.remove();
        }

        SoundsHelper.playSound(preferences, assetManager, "music/sounds/footstep.wav", false);
    }

    /**
     * Shows victory stats and rewards. Loot bags stay on stage, raised above the rest, for the
     * world view; enemy actors are removed.
     */
    private void enemyDefeated() {
        battleUiManager.displayBattleEndStats(true, battleStats);
        rewardPlayer(true);
        gameWorldStage.getWorldUiManager().getUiActors().inventoryPanel.setVisible(false);
        battleUiManager.setInventoryBtnActive(false);
        battleUiManager.getUIActors().endBattleGraphic.clearListeners();
        battleUiManager.getUIActors().endBattleGraphic.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                continuePostBattle();
                isTournamentMatch = false;
                battleUiManager.getUIActors().endBattleGraphic.setVisible(false);
                gameWorldStage.battleEnded(true);
                pvpEncounter = false;
                return false;
            }
        });
        for(Lootbag bag : lootDropped) {
            bag.toFront();
        }
        for(Character character : enemyCharacters) {
            character.remove();
        }

        SoundsHelper.playSound(preferences, assetManager, "music/sounds/footstep.wav", false);
    }

    /**
     * Adds gold computed from all stats, then clears effects and grants experience to the first
     * three party members, each with its own stats entry. The party and battleStats must hold at
     * least three entries.
     */
    private void rewardPlayer(boolean isVictorious) {
        // Give gold and exp to party
        gameWorldStage.getPlayerInfo().Gold += GameRewardsHelper.goldGain(isVictorious, battleStats);
        for(int i = 0; i < 3; i++) {
            playerCharacters.get(i).getEffectStates().clear();
            playerCharacters.get(i).addExperience(GameRewardsHelper.experienceGain(isVictorious, battleStats.get(i)));
        }
    }

    /**
     * Resets the round count, switches to the world view, hands over the loot bags and restores
     * the party. A tournament match also resumes the tournament.
     */
    public void continuePostBattle() {
        roundsPassed = 0.0f;
        gameWorldStage.setActiveView(GameWorldViews.WORLD_VIEW);
        gameWorldStage.getWorldView().setLootables(lootDropped);
        gameWorldStage.getWorldView().restorePartyMembers();
        if(isTournamentMatch) {
            gameWorldStage.getWorldUiManager().getUiActors().journalPanel.continueTournament();
        }
    }

    /**
     * Applies the opponent's attack. It returns silently on a null or empty array, a null entry,
     * an out-of-range skill or target index, or a party-wide skill with fewer entries than player
     * characters. The target index is mirrored, so 0 on a three-member party hits
     * playerCharacters.get(2).
     */
    public void actPvpTurn(DamageToEnemy[] data) {
        if(data == null || data.length == 0) return;
        for(DamageToEnemy damage : data) {
            if(damage == null) return;
        }
        if(data[0].SkillIndex < 0 || data[0].SkillIndex >= currentTurnCharacter.getCharacterData().Skills.size()) return;
        if(data[0].TargetCharacterIndex < 0 || data[0].TargetCharacterIndex >= playerCharacters.size()) return;
        CharacterSkill skill = currentTurnCharacter.getCharacterData().Skills.get(data[0].SkillIndex);
        if(skill.SkillType == SkillTypes.TARGET_ENEMY_PARTY && data.length < playerCharacters.size()) return;
        currentTurnCharacter.setActiveSkill(skill);
        pvpDamages = data;
        clashEnemies(currentTurnCharacter, playerCharacters.get(playerCharacters.size() - 1 - data[0].TargetCharacterIndex));
    }

    /**
     * Applies the opponent's buff after checking both indices. The ally index is mirrored into the
     * reversed enemyCharacters list.
     */
    public void actPvpTurnBuff(CharacterBuffData data) {
        if(data == null) return;
        if(data.skillIndex < 0 || data.skillIndex >= currentTurnCharacter.getCharacterData().Skills.size()) return;
        if(data.allyIndex < 0 || data.allyIndex >= enemyCharacters.size()) return;
        CharacterSkill skill = currentTurnCharacter.getCharacterData().Skills.get(data.skillIndex);
        currentTurnCharacter.setActiveSkill(skill);
        buffAllies(enemyCharacters.get(enemyCharacters.size() - 1 - data.allyIndex));
    }

    /**
     * When the opponent defended, the defend animation plays before the next turn; otherwise the
     * turn moves on at once.
     */
    public void enemyTurnSkipped(boolean defended) {
        if(defended) {
            // show character defending
            currentTurnCharacter.defendTurn(new EventCompleteListener() {
                @Override
                public void eventComplete() {
                    nextCharacterTurn();
                }
            });
        } else {
            nextCharacterTurn();
        }
    }

    /**
     * Ends the battle directly without checkBattleEnd, so no win-quest progress is recorded. True
     * means the enemy failed and the player wins; false is a player defeat.
     */
    public void failedToAct(Boolean enemyFailedToAct) {
        battleUiManager.playerFailedToAct(true);
        battleUiManager.hideActiveArrow();
        SoundsHelper.stopMusic(assetManager, "music/menu_music.mp3");
        SoundsHelper.playMusic(preferences, assetManager, "music/game_music.mp3");
        if(enemyFailedToAct) {
            enemyDefeated();
        } else {
            playerDefeated();
        }
    }

    /**
     * The opponent's potion is applied to currentTurnCharacter, which on the opponent's turn is
     * the acting enemy.
     */
    public void potionUsedPvp(ItemData itemData) {
        currentTurnCharacter.usePotionOnCharacter(itemData);
    }

    /**
     * Cleared again when the end graphic is tapped after either outcome.
     */
    public void setIsTournamentMatch(boolean b) {
        this.isTournamentMatch = b;
    }

    public boolean isTournamentMatch() {
        return this.isTournamentMatch;
    }

}
