/*
 * A scene2d Actor for one battle character: it draws a Spine skeleton, four effect skeletons
 * (blood, spawn, buff, shield) and health/energy bars, and changes the shared CharacterData when
 * skills, buffs, potions, defending, damage, regeneration and experience are applied. Timed
 * reactions are queued as scene2d delay/sequence actions that run from act() and later clear flags
 * such as isBuffing, isSpawning and isDefending; draw() reads those flags each frame to decide
 * which effect skeletons to advance and render. Buffs and debuffs live in effectStates with a
 * start round and a duration; updateEffectsOnTurn ticks poison, drops expired entries and returns
 * their totals. setupCharacter has to run before any setPosition call, because setPosition moves
 * the skeleton it creates.
 */
package com.ralnorel.game.Actors;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.ralnorel.game.Constants.CharacterAssets;
import com.ralnorel.game.Constants.Fonts;
import com.ralnorel.game.Constants.GameSettings;
import com.ralnorel.game.Constants.ItemSubTypes;
import com.ralnorel.game.Constants.ScreenObjectSizes;
import com.ralnorel.game.Helpers.FontHelper;
import com.ralnorel.game.Helpers.ServiceDummy;
import com.ralnorel.game.Listeners.CharacterDiedListener;
import com.ralnorel.game.Listeners.EventCompleteListener;
import com.ralnorel.game.Models.Battles.CharacterEffectState;
import com.ralnorel.game.Models.Battles.CharacterTurnEffects;
import com.ralnorel.game.Models.Battles.DamageToEnemy;
import com.ralnorel.game.Models.CharacterData;
import com.ralnorel.game.Models.CharacterSkill;
import com.ralnorel.game.Models.ItemData;
import com.ralnorel.game.UI.FontGenerator;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonMeshRenderer;

import java.util.ArrayList;

/**
 * Keeps its own uniform scale field in place of Actor's scaleX/scaleY, and getWidth/getHeight
 * return the skeleton size times that scale, so actions such as scaleTo resize the drawn
 * character.
 */
public class Character extends Actor {
	/**
	 * Taken from the first setPosition call that finds it still 0, or from updateStartingBattleX;
	 * resetPosition moves the actor back to this x.
	 */
	private float startingBattleX = 0;
	/**
	 * Tint applied only while the main skeleton is drawn in dungeon mode; draw restores the
	 * skeleton's own color right afterwards.
	 */
	private Color darkerColor = new Color(.8f, .8f, .8f, 1);
	/**
	 * Holds a single listener, so each addCharacterDiedListener call replaces the previous one.
	 */
	private CharacterDiedListener characterDiedListener;
	
	private AssetManager assetManager;
	private CharacterData data;
	private boolean isEnemy;
	private boolean isDead;
	private String characterAssetName;
	private SkeletonMeshRenderer renderer;
	private FontGenerator fontGenerator;
	/**
	 * Effect skeletons placed by setPosition and drawn by draw only while their flag is set; blood
	 * is the exception and plays whenever the main track's current animation is "hit".
	 */
	private Skeleton bloodFxSkeleton, spawnFxSkeleton, buffFxSkeleton, shieldFxSkeleton;
	private AnimationState bloodState, spawnState, buffState, shieldState;
	private CharacterSkill activeSkill;
	private Texture healthBG, healthBorder, healthFill, energyBG, energyBorder, energyFill, target;
	/**
	 * Active buffs and debuffs; entries are added by skills, buffs and damage, expire in
	 * updateEffectsOnTurn and are all cleared on death.
	 */
	private ArrayList<CharacterEffectState> effectStates;
	private boolean isTargetable;
	private TextureAtlas atlas;
	/**
	 * width and height are the unscaled skeleton data size; scale starts at 0 until setupCharacter
	 * sets it to the character's scale factor.
	 */
	private float width, height, scale;
	/**
	 * Name of the last animation requested; it keeps that name after a one-shot animation falls
	 * back to the queued idle loop.
	 */
	private String characterState;
	private Skeleton skeleton;
	private AnimationState state;
	private boolean isSpawning, isBuffing, isDefending;
	private int indexInParty;

	/**
	 * When true, setPosition mirrors the character, shield and buff skeletons horizontally and
	 * offsets them.
	 */
	private boolean isPvpParty;
	private boolean dungeonMode;
	
	/**
	 * The character skeleton is built first because it sets the size and scale; the effect
	 * skeletons and textures follow, and every asset path read here must already be loaded in the
	 * AssetManager.
	 */
	public Character(CharacterData data, boolean isEnemy, AssetManager assetManager, SkeletonMeshRenderer renderer, FontGenerator fontGenerator) {
		super();
		
		this.assetManager = assetManager;
		this.data = data;
		this.isEnemy = isEnemy;
		isDead = false;

		characterAssetName = data.Character;
		setName(characterAssetName);
		
		this.renderer = renderer;
		this.fontGenerator = fontGenerator;
		
		setupCharacter(false);
		
		SkeletonData bloodSkeletonData = assetManager.get("fx/blood/blood.json");
		bloodFxSkeleton = new Skeleton(bloodSkeletonData);
		
		AnimationStateData animationStateData = new AnimationStateData(bloodSkeletonData);
		bloodState = new AnimationState(animationStateData);

		// spawn state
		SkeletonData spawnSkeletonData = assetManager.get("fx/spawn/spawn.json");
		spawnFxSkeleton = new Skeleton(spawnSkeletonData);
		
		animationStateData = new AnimationStateData(spawnSkeletonData);
		spawnState = new AnimationState(animationStateData);

		// buff state
		SkeletonData buffSkeletonData = assetManager.get("fx/buff/buff.json");
		buffFxSkeleton = new Skeleton(buffSkeletonData);
		
		animationStateData = new AnimationStateData(buffSkeletonData);
		buffState = new AnimationState(animationStateData);

		// shield state
		SkeletonData shieldSkeletonData = assetManager.get("fx/shield/shield.json");
		shieldFxSkeleton = new Skeleton(shieldSkeletonData);
		
		animationStateData = new AnimationStateData(shieldSkeletonData);
		shieldState = new AnimationState(animationStateData);

		// health/energy fill textures
		healthBG = assetManager.get("ui/health_background.png", Texture.class);
		healthBorder = assetManager.get("ui/health_border.png", Texture.class);
		healthFill = assetManager.get("ui/health_fill.png", Texture.class);

		energyBG = assetManager.get("ui/energy_background.png", Texture.class);
		energyBorder = assetManager.get("ui/energy_border.png", Texture.class);
		// The energy fill follows IsManaUser, here and in setCharacterData.
		energyFill = assetManager.get("ui/" + (this.data.IsManaUser ? "mana_fill.png" : "stamina_fill.png"), Texture.class);

		// Enemies and allies get different target overlays; the choice is fixed here and
		// setCharacterData does not change it.
		target = assetManager.get("ui/" + (isEnemy ? "target_enemy.png" : "target_ally.png"), Texture.class);

		effectStates = new ArrayList<>();
	}
	
	/**
	 * Loads characters/<name>/<name>.json and .atlas, and sets a 0.2 s crossfade for every ordered
	 * pair of distinct listed animations; with idle, hit and death that makes six mixes. The
	 * character starts in a looping idle.
	 */
	private void setupCharacter(boolean isResetup) {
		// spine animations
		characterAssetName = data.Character;
		SkeletonData skeletonData = assetManager.get("characters/" + characterAssetName + "/" + characterAssetName + ".json");
		atlas = assetManager.get("characters/" + characterAssetName + "/" + characterAssetName + ".atlas", TextureAtlas.class);
		skeleton = new Skeleton(skeletonData);
	
		AnimationStateData animationStateData = new AnimationStateData(skeletonData);
		for (String animationName : CharacterAssets.getAnimations(characterAssetName)) {
			for (String animationName2 : CharacterAssets.getAnimations(characterAssetName)) {
				if (!animationName.equals(animationName2))
					animationStateData.setMix(animationName, animationName2, .2f);
			}
		}
		
		state = new AnimationState(animationStateData);
		state.setAnimation(0, "idle", true);
		characterState = "idle";
	
		width = skeletonData.getWidth();
		height = skeletonData.getHeight();
	
		// The scale factor is applied to the Actor size and also stored in the scale field that
		// getWidth and draw rely on.
		setSize(width * ScreenObjectSizes.getCharacterScaleFactor(characterAssetName), height * ScreenObjectSizes.getCharacterScaleFactor(characterAssetName));
		setScale(ScreenObjectSizes.getCharacterScaleFactor(characterAssetName));
		
		// A freshly built Skeleton is not yet placed, so on a rebuild the current position is
		// applied again to move it, and the effect skeletons, into place.
		if (isResetup)
			setPosition(getX(), getY());
	}

	/**
	 * True as soon as any one active effect entry carries the taunt flag.
	 */
	public boolean isTaunting() {
		for (CharacterEffectState effectState : effectStates) {
			if (effectState.hasTaunted)
				return true;
		}

		return false;
	}

	public void setIndexInParty(int index) {
		indexInParty = index;
	}

	public int getIndexInParty() {
		return indexInParty;
	}

	public CharacterData getCharacterData() {
		return data;
	}
	
	public boolean isEnemy() {
		return isEnemy;
	}

	public boolean isDead() {
		return isDead;
	}
	
	public String getCharacterState() {
		return characterState;
	}
	
	/**
	 * Plays the animation once, then queues looping idle; for a dead character nothing is queued,
	 * so the death pose holds.
	 */
	public void setCharacterState(String charState) {
		characterState = charState;
		state.setAnimation(0, charState, false);

		if (!isDead)
			state.addAnimation(0, "idle", true, 0);
	}
	
	/**
	 * Loops the animation with no idle queued after it; respawnCharacter uses it to replace the
	 * death pose.
	 */
	public void setPersistentCharacterState(String charState) {
		characterState = charState;
		state.setAnimation(0, charState, true);
	}
	
	/**
	 * Applies the active skill's cost and caster effects, then plays it. The heal modifier is a
	 * percentage: 20 on MaxHealth 500 adds 100, capped at MaxHealth. Energy never drops below 0.
	 */
	public void executeSkillAndConsumeEnergy(float roundsPassed) {
		if (activeSkill != null) {			
			data.CurrentEnergy -= activeSkill.SkillEnergyCost;
			
			if (data.CurrentEnergy < 0) 
				data.CurrentEnergy = 0;

			if (activeSkill.CasterHealModifier > 0) {
				data.CurrentHealth += activeSkill.CasterHealModifier / 100f * data.MaxHealth;
			}

			if (data.CurrentHealth > data.MaxHealth) {
				data.CurrentHealth = data.MaxHealth;
			}
			
			if (activeSkill.CasterBuffEffectDuration > 0) {
				CharacterEffectState effectState = new CharacterEffectState();
				// The bonus is the difference from base: AttackDamage 50 with modifier 1.2 gives
				// (int)(60-50)=10; a modifier of 0.8 gives -10, which lowers attack.
				effectState.attackDamage = activeSkill.CasterAttackModifer > 0 ? ((int)(data.AttackDamage * activeSkill.CasterAttackModifer - data.AttackDamage)) : 0;

				// When truncation leaves 0 for a nonzero modifier (50 × 1.01 gives 0.5, so 0), the
				// bonus becomes 1 for modifiers of 1 or more and stays 0 below 1.
				if (activeSkill.CasterAttackModifer != 0 && effectState.attackDamage == 0) {
					effectState.attackDamage = activeSkill.CasterAttackModifer < 1 ? 0 : 1;
				}

				effectState.startedAtRound = roundsPassed;
				effectState.duration = activeSkill.CasterBuffEffectDuration;

				// Defense uses the same difference-and-fallback rule as attack, but reads the
				// caster defense modifier.
				effectState.defense = activeSkill.CasterDefenseModifier > 0 ? ((int)(data.Defense * activeSkill.CasterDefenseModifier - data.Defense)) : 0;

				if (activeSkill.CasterDefenseModifier != 0 && effectState.defense == 0) {
					effectState.defense = activeSkill.CasterDefenseModifier < 1 ? 0 : 1;
				}

				effectState.hasTaunted = activeSkill.CasterTaunted;

				effectStates.add(effectState);
			}
			
			// Skill names the animation that plays, so it must match an animation in this
			// character's skeleton.
			setCharacterState(activeSkill.Skill);
		}
	}
	
	/**
	 * Only plays the active skill's animation, with no cost and no effects; setActiveSkill must
	 * have been called first.
	 */
	public void testSkill() {
		setCharacterState(activeSkill.Skill);
	}
	
	/**
	 * Two steps: at half of executionTime the buff is applied and its effect starts, then after
	 * the buff animation's length isBuffing clears and hitListener fires, so the listener fires
	 * executionTime/2 plus that animation's length after the call.
	 */
	public void buffCharacter(float executionTime, final CharacterSkill skill, final float roundsPassed, final EventCompleteListener hitListener) {
		addAction(sequence(delay(executionTime / 2f, new Action() { // runs at half the execution time
			@Override
			public boolean act(float delta) {
				// A skill with a duration becomes a timed effect entry; one without is applied
				// once as fractions of the maximums, so HealAmountModifier 0.3 on MaxHealth 400
				// adds 120.
				if (skill.EffectDuration > 0) {
					CharacterEffectState effectState = new CharacterEffectState();
					effectState.attackDamage = skill.AttackModifierOnTarget > 0 ? ((int)(data.AttackDamage * skill.AttackModifierOnTarget - data.AttackDamage)) : 0;

					if (skill.AttackModifierOnTarget != 0 && effectState.attackDamage == 0) {
						effectState.attackDamage = skill.AttackModifierOnTarget < 1 ? 0 : 1;
					}

					effectState.defense = skill.DefenseModifierOnTarget > 0 ? ((int)(data.Defense * skill.DefenseModifierOnTarget - data.Defense)) : 0;

					if (skill.DefenseModifierOnTarget != 0 && effectState.defense == 0) {
						effectState.defense = skill.DefenseModifierOnTarget < 1 ? 0 : 1;
					}

					effectState.duration = skill.EffectDuration;
					effectState.isDebuff = false;
					effectState.isPoisoned = false;
					effectState.isStunned = false;
					effectState.startedAtRound = roundsPassed;
					effectStates.add(effectState);
				} else {
					data.CurrentHealth += (skill.HealAmountModifier * data.MaxHealth);
					data.CurrentEnergy += (skill.EnergyModifierOnTarget * data.MaxEnergy);

					if (data.CurrentHealth > data.MaxHealth)
						data.CurrentHealth = data.MaxHealth;
					if (data.CurrentEnergy > data.MaxEnergy)
						data.CurrentEnergy = data.MaxEnergy;
				}
				
				isBuffing = true;
				buffState.setAnimation(0, "buff", false); // play buff animation
				return true;
			}
		}), delay(buffFxSkeleton.getData().findAnimation("buff").getDuration(), new Action() {
			@Override
			public boolean act(float delta) {
				isBuffing = false;
				hitListener.eventComplete();
				return true;
			}
		})));
		
	}

	/**
	 * Applies at once and plays the buff effect. An energy potion only works when its type matches
	 * the character: stamina for non-mana users, mana for mana users. A mismatched one still plays
	 * the effect but changes nothing.
	 */
	public void usePotionOnCharacter(ItemData item) {
		isBuffing = true;
		buffState.setAnimation(0, "buff", false); // play buff animation

		if (item.ItemSubType == ItemSubTypes.HEALTH_POTION) {
			// The modifier is a fraction: 0.25 on MaxHealth 300 adds 75, capped at MaxHealth.
			data.CurrentHealth += (int)(data.MaxHealth * item.HealModifier);

			if (data.CurrentHealth > data.MaxHealth)
				data.CurrentHealth = data.MaxHealth;
		} else if ((item.ItemSubType == ItemSubTypes.STAMINA_POTION && !data.IsManaUser) || (item.ItemSubType == ItemSubTypes.MANA_POTION && data.IsManaUser)) {
			data.CurrentEnergy += (int)(data.MaxEnergy * item.EnergyModifier);

			if (data.CurrentEnergy > data.MaxEnergy)
				data.CurrentEnergy = data.MaxEnergy;
		}

		addAction(delay(buffFxSkeleton.getData().findAnimation("buff").getDuration(), new Action() {
			@Override
			public boolean act(float delta) {
				isBuffing = false;
				return true;
			}
		}));
	}
	
	/**
	 * Plays the shield's spawn animation, then its loop. After the spawn animation plus one
	 * second, energy is recovered and the listener fires. isDefending stays true until
	 * characterTurnBegin removes it.
	 */
	public void defendTurn(final EventCompleteListener eventCompleteListener) {
		isDefending = true;
		shieldState.setAnimation(0, "spawn", false);
		shieldState.addAnimation(0, "loop", true, 0);
		
		addAction(delay(shieldFxSkeleton.getData().findAnimation("spawn").getDuration() + 1f, new Action() {
			@Override
			public boolean act(float delta) {
				// The gain is truncated to an int and never less than 1, so a character at 0
				// energy still recovers 1.
				int energyIncrease = (int)(data.CurrentEnergy * GameSettings.DEFEND_TURN_ENERGY_RECOVERY_MODIFIER);
				data.CurrentEnergy += (energyIncrease > 0 ? energyIncrease : 1);

				if (data.CurrentEnergy > data.MaxEnergy)
					data.CurrentEnergy = data.MaxEnergy;
				
				eventCompleteListener.eventComplete();
				return true;
			}
		}));
	}

	public boolean isDefending() {
		return isDefending;
	}
	
	/**
	 * Folds all entries together: stun and poison are true if any entry has them, and
	 * attack/defense bonuses and per-entry poison damage are summed. Opposite buffs and debuffs
	 * can therefore cancel to 0.
	 */
	private CharacterTurnEffects getTurnEffects() {
		CharacterTurnEffects turnEffects = new CharacterTurnEffects();
		
		for (CharacterEffectState effectState : effectStates) {
			if (!turnEffects.isPoisoned)
				turnEffects.isPoisoned = effectState.isPoisoned;
			
			if (!turnEffects.isStunned)
				turnEffects.isStunned = effectState.isStunned;
			
			turnEffects.poisonDamage += (effectState.isPoisoned ? ((int)(GameSettings.POISON_DAMAGE_MODIFIER * data.MaxHealth)) : 0);
			turnEffects.attackBuff += effectState.attackDamage;
			turnEffects.defenseBuff += effectState.defense;
		}
		
		return turnEffects;
	}

	public void setDefending(boolean isDefending) {
		this.isDefending = isDefending;
	}

	/**
	 * Plays the shield's death animation and clears isDefending only after it ends, so draw keeps
	 * showing the shield until then.
	 */
	public void characterTurnBegin() {
		if (isDefending) {
			shieldState.setAnimation(0, "death", false);
			addAction(delay(shieldFxSkeleton.getData().findAnimation("death").getDuration(), new Action() {
				@Override
				public boolean act(float delta) {
					isDefending = false;
					return true;
				}
			}));
		}
	}
	public CharacterTurnEffects updateEffectsOnTurn(float roundsPassed) {
		ArrayList<Integer> removedEffects = new ArrayList<>();
		int effectNum = 0;
		// iterate a copy, since lethal poison damage clears the effect list
		for (CharacterEffectState effectState : new ArrayList<>(effectStates)) {
			
			// Poison ticks before the expiry check, so an entry still does damage on the round it
			// is removed.
			if (effectState.isDebuff && effectState.isPoisoned) {
				applyDamage((int)(GameSettings.POISON_DAMAGE_MODIFIER * data.MaxHealth));
			}

			// Expiry is strict: an entry from round 2 with duration 3 is still active at round 5
			// and is removed at round 6.
			if (roundsPassed - effectState.startedAtRound > effectState.duration) {
				removedEffects.add(effectNum);
			}

			effectNum++;
		}

		// remove from the back so earlier removals don't shift later indices
		for (int i = removedEffects.size() - 1; i >= 0; i--) {
			int index = removedEffects.get(i);
			// When poison has killed the character, applyDamage has already emptied the list, so
			// the stale indices are skipped.
			if (effectStates.size() > index) {
				effectStates.remove(index);
			}	
		}
		
		return getTurnEffects();
	}

	public ArrayList<CharacterEffectState> getEffectStates() {
		return effectStates;
	}

	/**
	 * Length of the active skill's animation in the character skeleton, or 0 when no skill is set.
	 */
	public float getSkillDuration() {
		return activeSkill == null ? 0 :  skeleton.getData().findAnimation(activeSkill.Skill).getDuration();
	}
	
	public void setScale (float scaleXY) {
		this.scale = scaleXY;
	}

	/**
	 * Only scaleX is kept, so scaleTo and other two-argument callers end up with a uniform scale.
	 */
	public void setScale (float scaleX, float scaleY) {
		scale = scaleX;
	}
	
	public float getScaleX () {
		return scale;
	}

	public float getScaleY () {
		return scale;
	}
	
	public float getScale () {
		return scale;
	}
	
	public float getOriginalWidth() {
		return width;
	}
	
	public float getOriginalHeight() {
		return height;
	}
	
	public float getWidth() {
		return width * scale;
	}
	
	public float getHeight() {
		return height * scale;
	}

	public void resetPosition() {
		setPosition(startingBattleX, getY());
	}

	public void updateStartingBattleX() {
		startingBattleX = getX();
	}

	public void addCharacterDiedListener(CharacterDiedListener diedListener) {
		characterDiedListener = diedListener;
	}
	
	@Override
    public void setPosition (float x, float y) {
        super.setPosition(x, y);
		
		if (startingBattleX == 0)
			startingBattleX = x;
        
        boolean isFlip = isPvpParty;

        skeleton.setFlipX(isFlip);
        shieldFxSkeleton.setFlipX(isFlip);
        buffFxSkeleton.setFlipX(isFlip);

        float flipXModifier = getWidth() * CharacterAssets.getCharacterFlipPositionModifier(characterAssetName);
        skeleton.setPosition(isFlip ? (x + flipXModifier) : x, y);
        bloodFxSkeleton.setPosition(isFlip ? (x + flipXModifier) : (x + getWidth() * 0.5f), y + getHeight() * 0.5f);
        spawnFxSkeleton.setPosition(isFlip ? (x + flipXModifier) : (x - spawnFxSkeleton.getData().getWidth() * 0.2f), y);
        buffFxSkeleton.setPosition(isFlip ? (x + flipXModifier) : x, y);
        shieldFxSkeleton.setPosition(isFlip ? (x + flipXModifier) : x, y);
        // setBounds gives the Actor the scaled size, so its hit area matches what is drawn.
        setBounds(x, y, getWidth(), getHeight());
    }

	@Override
	public void setPosition (float x, float y, int alignment) {
		super.setPosition(x, y, alignment);

		// Runs the single-point override again so the skeletons follow the position resolved from
		// the alignment.
		setPosition(getX(), getY());
	} 
	
	/**
	 * A skill with a duration leaves a debuff built by the same difference-and-fallback rules as
	 * buffs, plus the poison and stun flags from the hit. The damage is applied afterwards.
	 */
	public void damageHealth(DamageToEnemy damageToEnemy, float roundsPassed) {
		// Apply debuffs, damage, effects.
		if (damageToEnemy.skillUsed.EffectDuration > 0) { 
			CharacterEffectState effectState = new CharacterEffectState();
			effectState.isPoisoned = damageToEnemy.IsPoison;
			effectState.isStunned = damageToEnemy.IsStun;
			effectState.attackDamage = damageToEnemy.skillUsed.AttackModifierOnTarget > 0 ? ((int)(data.AttackDamage * damageToEnemy.skillUsed.AttackModifierOnTarget - data.AttackDamage)) : 0;

			if (damageToEnemy.skillUsed.AttackModifierOnTarget != 0 && effectState.attackDamage == 0) {
				effectState.attackDamage = damageToEnemy.skillUsed.AttackModifierOnTarget < 1 ? 0 : 1;
			}

			effectState.startedAtRound = roundsPassed;
			effectState.isDebuff = true;
			effectState.duration = damageToEnemy.skillUsed.EffectDuration;

			effectState.defense = damageToEnemy.skillUsed.DefenseModifierOnTarget > 0 ? ((int)(data.Defense * damageToEnemy.skillUsed.DefenseModifierOnTarget - data.Defense)) : 0;

			if (damageToEnemy.skillUsed.DefenseModifierOnTarget != 0 && effectState.defense == 0) {
				effectState.defense = damageToEnemy.skillUsed.DefenseModifierOnTarget < 1 ? 0 : 1;
			}
			
			effectStates.add(effectState);
		}
		
		applyDamage(damageToEnemy.DamageAmount);
	}

	/**
	 * Does nothing once dead. Health of 30 hit for 45 is set to 0, and the character is marked
	 * dead.
	 */
	private void applyDamage(int damageAmount) {
		if (!isDead) {
			data.CurrentHealth -= damageAmount;

			if (data.CurrentHealth <= 0) {
				data.CurrentHealth = 0;
				// isDead is set before the death animation is requested, so setCharacterState does
				// not queue idle after it.
				isDead = true;
				isDefending = false;
				effectStates.clear();

				setCharacterState("death");

				// The died listener fires only after the death animation has played through, and
				// only if one was registered.
				addAction(delay(skeleton.getData().findAnimation("death").getDuration(), new Action() {

					@Override
					public boolean act(float delta) {
						if (characterDiedListener != null) {
							characterDiedListener.died();
						}

						return true;
					}
				}));
				
			}
		}
	}

	/**
	 * Draws STN, PSN, ATT and DEF left to right at fontHeightSpacing apart. Attack or defense
	 * labels are red for net debuffs and green for net buffs.
	 */
	private void displayStateIndicators(Batch batch, float x, float y, float fontHeightSpacing) {
		CharacterTurnEffects turnEffects = getTurnEffects();
		
		int currentIndicator = 0;
		// STN
		if (turnEffects.isStunned) {
			fontGenerator.getFonts().fontInfo.draw(batch, FontHelper.getColoredString("STN", "#f9e60c"), x, y);
			currentIndicator++;
		}

		// PSN
		if (turnEffects.isPoisoned) {
			fontGenerator.getFonts().fontInfo.draw(batch, FontHelper.getColoredString("PSN", "#f75cf5"), x + (currentIndicator * fontHeightSpacing), y);
			currentIndicator++;
		}
		
		// ATT
		if (turnEffects.attackBuff != 0) {
			fontGenerator.getFonts().fontInfo.draw(batch, FontHelper.getColoredString("ATT", turnEffects.attackBuff < 0 ? "#f66c6c" : "#9df66c"), x + (currentIndicator * fontHeightSpacing), y);
			currentIndicator++;
		}

		// DEF
		if (currentIndicator == 3) {
			currentIndicator = 0;
			y = y - Fonts.EFFECT_STATES_FONT_SIZE_PIXELS;
		}

		if (turnEffects.defenseBuff != 0) {
			fontGenerator.getFonts().fontInfo.draw(batch, FontHelper.getColoredString("DEF", turnEffects.defenseBuff < 0 ? "#f66c6c" : "#9df66c"), x + (currentIndicator * fontHeightSpacing), y);
			currentIndicator++;
		}
	}

	public void setPvpParty(boolean isPvpParty) {
		this.isPvpParty = isPvpParty;
	}

	public void setDungeonMode(boolean isDungeonMode) {
		dungeonMode = isDungeonMode;
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		// At the character's normal scale the bars use the level scale factor; at any other scale
		// they use the general one, and their height cap changes to the zoomed value.
		float healthBorderScaleFactor = scale == ScreenObjectSizes.getCharacterScaleFactor(characterAssetName) ? ScreenObjectSizes.CHAR_LEVEL_SCALE_FACTOR : ScreenObjectSizes.GENERAL_SCALE_FACTOR;
		
		float leftPositionHealthBG = getX() + getWidth() * CharacterAssets.getCharacterMidPositionModifier(characterAssetName) - healthBG.getWidth() * healthBorderScaleFactor * 0.5f;

		float bottomPositionHealthBG = scale == ScreenObjectSizes.getCharacterScaleFactor(characterAssetName) ? ScreenObjectSizes.CHARACTER_HEIGHT_CAP : ScreenObjectSizes.CHARACTER_HEIGHT_CAP_ZOOMED;
		// Fill width shrinks with the health fraction around the bar's centre: 150 of 300 gives
		// 0.5, so half the width, still centred over the character.
		float healthPercentageLeft = ((float) data.CurrentHealth / data.MaxHealth);
		float leftPositionHealthBar = getX() + getWidth() * CharacterAssets.getCharacterMidPositionModifier(characterAssetName) - healthFill.getWidth() * healthBorderScaleFactor * healthPercentageLeft * 0.5f;

		float leftPositionEnergyBar = getX() + getWidth() * CharacterAssets.getCharacterMidPositionModifier(characterAssetName) - energyBG.getWidth() * healthBorderScaleFactor * 0.5f;
		// The energy bar sits below the health bar, 1.2 times its own scaled height lower.
		float bottomPositionEnergyBG = bottomPositionHealthBG - energyBG.getHeight() * healthBorderScaleFactor * 1.2f;
		float energyPercentageLeft = ((float) data.CurrentEnergy / data.MaxEnergy);
		float leftPositionEnergyFill = getX() + getWidth() *  CharacterAssets.getCharacterMidPositionModifier(characterAssetName) - energyFill.getWidth() * healthBorderScaleFactor * energyPercentageLeft * 0.5f;
		
		// true while a zoom is in progress; bars are hidden then
		boolean displayHealthOverlay = scale != ScreenObjectSizes.getCharacterScaleFactor(characterAssetName) && scale != ScreenObjectSizes.CHARACTER_ZOOM_SCALE_FACTOR;
		
		// The Spine renderer can change the batch blend function for additive slots, so the
		// original one is restored before the bars are drawn.
		int originalBlendDst = batch.getBlendDstFunc();
		int originalBlendSrc = batch.getBlendSrcFunc();
		
		// Spawn is drawn before the character so it appears behind it; buff, shield and blood are
		// drawn after it, on top.
		if (isSpawning) {
			spawnState.update(Gdx.graphics.getDeltaTime());
			spawnState.apply(spawnFxSkeleton);
			// Spawn and buff effects use the base scale factor, while shield and blood follow the
			// current scale and grow with a zoom.
			spawnFxSkeleton.getRootBone().setScale(ScreenObjectSizes.getCharacterScaleFactor(characterAssetName));
			spawnFxSkeleton.updateWorldTransform();
			renderer.draw((PolygonSpriteBatch)batch, spawnFxSkeleton);
		}
		
		state.update(Gdx.graphics.getDeltaTime());
		state.apply(skeleton);
		
		skeleton.getRootBone().setScale(scale);
		skeleton.updateWorldTransform();
		// The color is copied so the dungeon tint lasts for this draw only.
		Color newColor = skeleton.getColor().cpy();

		if (dungeonMode)
			skeleton.setColor(darkerColor);

		renderer.draw((PolygonSpriteBatch)batch, skeleton);
		skeleton.setColor(newColor);

		if (isBuffing) {
			buffState.update(Gdx.graphics.getDeltaTime());
			buffState.apply(buffFxSkeleton);
			buffFxSkeleton.getRootBone().setScale(ScreenObjectSizes.getCharacterScaleFactor(characterAssetName));
			buffFxSkeleton.updateWorldTransform(); 
			renderer.draw((PolygonSpriteBatch)batch, buffFxSkeleton);
		}
		
		if (isDefending) {
			shieldState.update(Gdx.graphics.getDeltaTime());
			shieldState.apply(shieldFxSkeleton);
			shieldFxSkeleton.getRootBone().setScale(scale);
			shieldFxSkeleton.updateWorldTransform(); 
			renderer.draw((PolygonSpriteBatch)batch, shieldFxSkeleton);
		}
		
		// Blood advances only while the main track is playing "hit", and it is rotated 180 degrees
		// for allies.
		if(state.getCurrent(0).getAnimation().getName().equals("hit")) {
			bloodState.update(Gdx.graphics.getDeltaTime());
			bloodState.apply(bloodFxSkeleton);
			// bigger blood for zoomed blood
			bloodFxSkeleton.getRootBone().setScale(scale);
			bloodFxSkeleton.getRootBone().setRotation(isEnemy ? 0 : 180f);
			bloodFxSkeleton.updateWorldTransform();
			renderer.draw((PolygonSpriteBatch)batch, bloodFxSkeleton);
		}

		batch.setBlendFunction(originalBlendSrc, originalBlendDst);
		
		if (!displayHealthOverlay && !isDead) {
			batch.draw(healthBG, leftPositionHealthBG, getY() + bottomPositionHealthBG, healthBG.getWidth()*healthBorderScaleFactor, healthBG.getHeight()*healthBorderScaleFactor);
			batch.draw(healthFill, leftPositionHealthBar, getY() + bottomPositionHealthBG, healthFill.getWidth()*healthBorderScaleFactor*healthPercentageLeft, healthFill.getHeight()*healthBorderScaleFactor);
			batch.draw(healthBorder, leftPositionHealthBG, getY() + bottomPositionHealthBG, healthBorder.getWidth()*healthBorderScaleFactor, healthBorder.getHeight()*healthBorderScaleFactor);

			batch.draw(energyBG, leftPositionEnergyBar, getY() + bottomPositionEnergyBG, energyBG.getWidth()*healthBorderScaleFactor, energyBG.getHeight()*healthBorderScaleFactor);
			batch.draw(energyFill, leftPositionEnergyFill, getY() + bottomPositionEnergyBG, energyFill.getWidth()*healthBorderScaleFactor*energyPercentageLeft, energyFill.getHeight()*healthBorderScaleFactor);
			batch.draw(energyBorder, leftPositionEnergyBar, getY() + bottomPositionEnergyBG, energyBorder.getWidth()*healthBorderScaleFactor, energyBorder.getHeight()*healthBorderScaleFactor);

			// state indicators for health
			float fontSpacingHeight = energyBorder.getWidth() * healthBorderScaleFactor * 0.35f;
			displayStateIndicators(batch, leftPositionEnergyBar, getY() + bottomPositionEnergyBG - 5f, fontSpacingHeight);
		}

		if (isTargetable) {
			// Reads the raw flag, so the overlay is drawn even for a dead character that is still
			// marked targetable.
			batch.draw(target, getX(), getY(), target.getWidth() * scale, target.getHeight() * scale);
		}
	}

	 @Override
	 public void act(float delta) {
		 super.act(delta);
	 }

	public TextureAtlas getAtlas() {
		return atlas;
	}

	/**
	 * Shrinks the character to 0.1 and scales it back to its base factor over 0.1 s through the
	 * setScale override. The spawn effect is drawn until its cast animation ends.
	 */
	public void spawnCharacter() {
		isSpawning = true;
		
		setScale(.1f);
		
		spawnState.setAnimation(0, "cast", false);
		addAction(scaleTo(ScreenObjectSizes.getCharacterScaleFactor(characterAssetName), ScreenObjectSizes.getCharacterScaleFactor(characterAssetName), .1f));
		addAction(sequence(delay(spawnFxSkeleton.getData().findAnimation("cast").getDuration()), new Action() {
			
			@Override
			public boolean act(float delta) {
				isSpawning = false;
				return true;
			}
		}));
	}

	/**
	 * Revives at half health, truncated: MaxHealth 301 gives 150. isDead is cleared first so the
	 * death pose can be replaced by looping idle.
	 */
	public void respawnCharacter() {
		isDead = false;
		data.CurrentHealth = (int)(.5 * data.MaxHealth);
		setPersistentCharacterState("idle");

		spawnCharacter();
	}
	
	/**
	 * After hitTime, plays hit (idle is queued after it) and starts the blood effect. The listener
	 * fires right then, without waiting for the animation.
	 */
	public void onHitByEnemy(float hitTime, final EventCompleteListener onEventCompleteListener) {
		addAction(delay(hitTime, new Action() {
			@Override
			public boolean act(float delta) {
				setCharacterState("hit");
				bloodState.setAnimation(0, "blood1", false);
				onEventCompleteListener.eventComplete();
				return true;
			}
		}));
	}
	
	/**
	 * Rates are fractions of the maximums: 0.05 of MaxHealth 400 adds 20. Both values are capped.
	 */
	public void regenerateCharacter(float healthRegenPercent, float energyRegenPercent) {
		float healthRegen = healthRegenPercent * data.MaxHealth;
		float energyRegen = energyRegenPercent * data.MaxEnergy;
		
		data.CurrentHealth += healthRegen;
		data.CurrentEnergy += energyRegen;
		
		if (data.CurrentHealth > data.MaxHealth) {
			data.CurrentHealth = data.MaxHealth;
		}

		if (data.CurrentEnergy > data.MaxEnergy) {
			data.CurrentEnergy = data.MaxEnergy;
		}
	}

	/**
	 * Gains at most one level per call; experience is not reduced, so a surplus past several
	 * thresholds needs further calls to count.
	 */
	public void addExperience(int experienceAdded) {
		data.Experience += experienceAdded;

		if (data.Experience >= data.NextLevelExperience) { // calculate character levels
			data.Level++;
			data.NextLevelExperience = ServiceDummy.getNextLevelExperience(data.Level);

			ServiceDummy.levelUpCharacterStats(data);
			
			// Shows the spawn cast effect as a level-up flash; unlike spawnCharacter, the scale is
			// left unchanged.
			isSpawning = true;
			spawnState.setAnimation(0, "cast", false);
			addAction(sequence(delay(spawnFxSkeleton.getData().findAnimation("cast").getDuration()), new Action() {
				@Override
				public boolean act(float delta) {
					isSpawning = false;
					return true;
				}
			}));
		}
	}

	public void setActiveSkill(CharacterSkill skill) {
		activeSkill = skill;
	}

	public CharacterSkill getActiveSkill() {
		return activeSkill;
	}

	public void setTargetable(boolean isTargetable) {
		this.isTargetable = isTargetable;
	}

	/**
	 * A dead character is never reported as targetable, whatever the flag says.
	 */
	public boolean isTargetable() {
		return isTargetable && !isDead;
	}

	public String getCharacterType() {
		return characterAssetName;
	}

	/**
	 * Swapping the data can change the character type. The energy fill texture is picked again,
	 * the skeleton is rebuilt at the current position and the spawn effect plays. The side and its
	 * target texture stay as they are.
	 */
	public void setCharacterData(CharacterData characterData) {
		data = characterData;
		energyFill = assetManager.get("ui/" + (data.IsManaUser ? "mana_fill.png" : "stamina_fill.png"), Texture.class);

		setupCharacter(true);
		spawnCharacter();
	}
}
