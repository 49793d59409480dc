/*
 * Screen-dependent layout sizes. setScreenDimensions must run before any field here or in Fonts is
 * read, because until then every field is 0. It scales this class's fields and the Fonts sizes
 * from the screen size. The two getters then apply per-character multipliers to the stored base
 * values.
 */
package com.ralnorel.game.Constants;

public class ScreenObjectSizes {

    public static int SCREEN_WIDTH;
    public static int SCREEN_HEIGHT;

    public static float GENERAL_SCALE_FACTOR;

    public static float CHAR_LEVEL_SCALE_FACTOR;
    public static float CHARACTER_SCALE_FACTOR;
    public static float CHARACTER_ZOOM_SCALE_FACTOR;
    public static int CHARACTER_POSITION_FROM_BOTTOM;
    public static int CHARACTER_POSITION_FROM_SIDE;
    public static int CHARACTER_PARTY_SPACING;
    public static float CHARACTER_HEIGHT_CAP;
    public static float CHARACTER_HEIGHT_CAP_ZOOMED;
    public static int WORLD_STEP_SIZE;
    public static float ACTIVE_ARROW_BOTTOM_POSITION;

    private static final int INTENDED_HEIGHT = 1200;
    private static final int INTENDED_WIDTH = 1920;


    /**
     * A zero width or height makes the scale factor float Infinity.
     */
    public static void setScreenDimensions(int screenWidth, int screenHeight) {

        SCREEN_WIDTH = screenWidth;
        SCREEN_HEIGHT = screenHeight;

        // Averages the intended-to-actual ratios for height and width, so 1920x1200 gives 1,
        // 960x600 gives 2, and smaller screens get larger factors.
        GENERAL_SCALE_FACTOR = (((float) INTENDED_HEIGHT / SCREEN_HEIGHT) + ((float) INTENDED_WIDTH / SCREEN_WIDTH)) / 2f;

        // These three factors are proportional to height relative to 1080: at 1080 the level and
        // character factors are 0.65, and at 720 they are about 0.433.
        CHAR_LEVEL_SCALE_FACTOR = 0.65f * (SCREEN_HEIGHT / 1080f);

        CHARACTER_ZOOM_SCALE_FACTOR = 0.80f * (SCREEN_HEIGHT / 1080f);

        CHARACTER_SCALE_FACTOR = 0.65f * (SCREEN_HEIGHT / 1080f);
        // The int casts truncate: at 1080 height, 0.31 * 1080 = 334.8 becomes 334.
        CHARACTER_POSITION_FROM_BOTTOM = (int) (0.31f * SCREEN_HEIGHT);
        CHARACTER_POSITION_FROM_SIDE = (int) (0.08f * SCREEN_WIDTH);
        CHARACTER_PARTY_SPACING = (int) (0.13f * SCREEN_WIDTH);

        CHARACTER_HEIGHT_CAP = 0.38f * SCREEN_HEIGHT;
        CHARACTER_HEIGHT_CAP_ZOOMED = 0.58f * SCREEN_HEIGHT;
        // This works out to 0.152 of the height: at 1080 the cap is 410.4, and 410.4 * 0.4 =
        // 164.16 truncates to 164.
        WORLD_STEP_SIZE = (int) (CHARACTER_HEIGHT_CAP * 0.4f);
        // At 1080 height this is 334 + 432 = 766.
        ACTIVE_ARROW_BOTTOM_POSITION = CHARACTER_POSITION_FROM_BOTTOM + (SCREEN_HEIGHT * 0.4f);

        // At 1080 height the ability font is 32 px (32.4 truncated), and the damage font is 86 px.
        Fonts.ABILITY_FONT_SIZE_PIXELS = (int) (0.03f * SCREEN_HEIGHT);
        Fonts.ABILITY_DESCRIPTION_FONT_SIZE_PIXELS = (int) (0.03f * SCREEN_HEIGHT);
        Fonts.CHARACTER_STATS_FONT_SIZE_PIXELS = (int) (0.029f * SCREEN_HEIGHT);
        Fonts.CHARACTER_NAME_FONT_SIZE_PIXELS = (int) (0.03f * SCREEN_HEIGHT);
        Fonts.DAMAGE_FONT_SIZE_PIXELS = (int) (0.08f * SCREEN_HEIGHT);
        Fonts.EFFECT_STATES_FONT_SIZE_PIXELS = (int) (0.02f * SCREEN_HEIGHT);
        Fonts.WORLD_VIEW_CHAR_INFO_SIZE_PIXELS = (int) (0.02f * SCREEN_HEIGHT);
        Fonts.END_BATTLE_STATS_SIZE_PIXELS = (int) (0.04f * SCREEN_HEIGHT);
        Fonts.HUD_TEXT_SIZE_PIXELS = (int) (0.08f * SCREEN_HEIGHT);
        Fonts.WORLD_HEADING_SIZE_PIXELS = (int) (0.10f * SCREEN_HEIGHT);
        Fonts.TAB_TITLE_TEXT_SIZE_PIXELS = (int) (0.015f * SCREEN_HEIGHT);
        Fonts.TOURNAMENT_NUMBERS = (int) (0.04f * SCREEN_HEIGHT);

    }

    /**
     * Multiplying by 1 leaves the spacing unchanged, so every name returns
     * CHARACTER_PARTY_SPACING.
     */
    public static int getCharacterSpacing(String characterName) {
        int spacing = CHARACTER_PARTY_SPACING;

        if (characterName.equals(CharacterAssets.WEREWOLF)) {
            spacing *= 1f;
        }

        return spacing;
    }

    /**
     * At 1080 height a knight gets 0.65 * 1.1 = 0.715, a spider 0.39, and unlisted names the base
     * 0.65.
     */
    public static float getCharacterScaleFactor(String characterName) {
        float scaleFactor = CHARACTER_SCALE_FACTOR;

        if (characterName.equals(CharacterAssets.KNIGHT)) {
            scaleFactor *= 1.1f;
        } else if (characterName.equals(CharacterAssets.WARRIOR)) {
            scaleFactor *= 0.9f;
        } else if (characterName.equals(CharacterAssets.WEREWOLF)) {
            scaleFactor *= 0.8f;
        } else if (characterName.equals(CharacterAssets.BLOODFANG)) {
            scaleFactor *= 0.85f;
        } else if (characterName.equals(CharacterAssets.SPIDER)) {
            scaleFactor *= 0.6f;
        } else if (characterName.equals(CharacterAssets.MAGE) || characterName.equals(CharacterAssets.ARCHER) || characterName.equals(CharacterAssets.WIZARD) || characterName.equals(CharacterAssets.ASSASSIN)) {
            scaleFactor *= 0.9f;
        }

        return scaleFactor;
    }
}
