/*
 * Gameplay tuning constants: step counts, chances and modifiers as fractions of 1, a loot limit,
 * and a respawn level.
 */
package com.ralnorel.game.Constants;

public class GameSettings {

    public static final int CREATE_CHEST_AFTER_STEPS = 40;
    public static final int UPDATE_SERVER_AFTER_STEPS = 20;
    public static final int SHOW_DIAMONDS_AFTER_STEPS = 80;
    public static final int SHOW_DUNGEON_PORTAL_AFTER_STEPS = 100;
    public static final int MAX_STEPS_IN_DUNGEON = 50;

    public static final double LOOT_CHANCE = 0.05d;
    public static final double DUNGEON_LOOT_CHANCE = 0.25d;
    public static final double POISON_CHANCE = 0.2d;
    public static final double POISON_DAMAGE_MODIFIER = 0.1d;
    public static final double STUN_CHANCE = 0.3d;
    public static final double DEFEND_TURN_DEFENSE_MODIFIER = 0.2d;
    public static final double DEFEND_TURN_ENERGY_RECOVERY_MODIFIER = 0.05d;

    public static final int MAX_LOOT_COUNT = 2;
    /**
     * Unlike the chance fields above, this value is a percentage on a 0 to 100 scale.
     */
    public static final double RESPAWN_HEALTH_PERCENT = 50;
    public static final boolean GOD_MODE = false;
}
