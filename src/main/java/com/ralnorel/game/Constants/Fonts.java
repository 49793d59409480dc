/*
 * Font pixel sizes and text colors. The sizes are mutable and stay 0 until
 * ScreenObjectSizes.setScreenDimensions fills them from the screen height.
 */
package com.ralnorel.game.Constants;

import com.badlogic.gdx.graphics.Color;

public class Fonts {

    /**
     * Each size is a fraction of the screen height, truncated to int.
     */
    public static int ABILITY_FONT_SIZE_PIXELS;
    public static int ABILITY_DESCRIPTION_FONT_SIZE_PIXELS;
    public static int CHARACTER_STATS_FONT_SIZE_PIXELS;
    public static int CHARACTER_NAME_FONT_SIZE_PIXELS;
    public static int DAMAGE_FONT_SIZE_PIXELS;
    public static int EFFECT_STATES_FONT_SIZE_PIXELS;
    public static int WORLD_VIEW_CHAR_INFO_SIZE_PIXELS;
    public static int END_BATTLE_STATS_SIZE_PIXELS;
    public static int HUD_TEXT_SIZE_PIXELS;
    public static int WORLD_HEADING_SIZE_PIXELS;
    public static int TAB_TITLE_TEXT_SIZE_PIXELS;
    public static int TOURNAMENT_NUMBERS;

    /**
     * Colors are kept as hex strings, except the ability text color below.
     */
    public static final String DIAMOND_STAT_COLOR = "#00f2ff"; //teal
    public static final String GOLD_STAT_COLOR = "#f7be43"; //orange
    public static final String MISC_STAT_COLOR = "#60f3f1"; // light blue
    public static final String POISON_STAT_COLOR = "#f75cf5"; //violet
    public static final String STUN_STAT_COLOR = "#f9e60c"; // yellow
    public static final String TAUNT_STAT_COLOR = "#7d7dfa";
    public static final String MANA_ENERGY_COLOR = "#1a6ef4";
    public static final String STAMINA_ENERGY_COLOR = "#f4e51a";
    public static final String FOREST_WORLD_HEADING_COLOR = "#75db7a";
    public static final String MOUNTAIN_WORLD_HEADING_COLOR = "#d3e4ff";
    public static final String DARK_STAT_COLOR = "#232323";
    public static final String GRAYED_OUT_STAT_COLOR = "#a5a5a5";
    public static final String DEFAULT_TEXT_COLOR = "#fff2d5";
    public static final String BUFFED_STAT_COLOR = "#9df66c"; // green
    public static final String DEBUFFED_STAT_COLOR = "#f66c6c"; // red
    /**
     * The same color as DEFAULT_TEXT_COLOR, expressed as a Color: 0xff, 0xf2 and 0xd5 are 255, 242
     * and 213 out of 255.
     */
    public static final Color ABILITY_TEXT_COLOR = new Color(1f, 242f / 255f, 213f / 255f, 1f);
    public static final String WHITE_COLOR = "#ffffff";
}
