/*
 * Turns one TrueType file into many BitmapFonts of different sizes, colours and borders through
 * libGDX's AssetManager, then gathers the results into a FontsHolder for the UI. The steps must
 * run in order. loadBasicFont or loadFonts only queues requests. The caller must then drive the
 * manager until loading finishes, for example with update or finishLoading. Only after that may
 * getBasicFont or assignFonts read the fonts back by the same asset names. The manager owns every
 * generated font, and the holder is just a set of references to those shared instances.
 */
package com.ralnorel.game.UI;

import com.ralnorel.game.Constants.Fonts;
import com.ralnorel.game.Models.UI.FontsHolder;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreetypeFontLoader;

public class FontGenerator {

    /**
     * Every load and get goes through this manager, so it owns the fonts' lifetime. Unloading or
     * disposing it frees the BitmapFonts that the holder still points to.
     */
    private AssetManager assetManager;

    /**
     * Stays null until assignFonts runs, and is replaced by a fresh holder on each call.
     */
    private FontsHolder holder;

    /**
     * The manager must already have the FreeType loaders registered for the ".ttf" suffix.
     * Otherwise the BitmapFont requests below cannot use FreeTypeFontLoaderParameter.
     */
    public FontGenerator(AssetManager assetManager) {
        this.assetManager = assetManager;
    }

    /*
     * LOADS ONLY BASIC FONT
     */
    public void loadBasicFont() {

        // Queues only the one font needed before the full set, so getBasicFont can be used after a
        // short load.
        FreetypeFontLoader.FreeTypeFontLoaderParameter basicFontParam = new FreetypeFontLoader.FreeTypeFontLoaderParameter();

        // The real source file is fontFileName. The "basicFont.ttf" name passed to load is only
        // the asset key, and its suffix picks the FreeType loader.
        basicFontParam.fontFileName = "fonts/sansation_bold.ttf";
        basicFontParam.fontParameters = new FreeTypeFontGenerator.FreeTypeFontParameter();
        // Uses the same size and colour as endBattleStatsFont but a different key, so the manager
        // generates and keeps two separate BitmapFont instances.
        basicFontParam.fontParameters.size = Fonts.END_BATTLE_STATS_SIZE_PIXELS;
        basicFontParam.fontParameters.color = Color.WHITE;
        // This queues the request without generating anything. Loading the same key twice raises
        // its reference count, and the later parameters have no effect.
        assetManager.load("basicFont.ttf", BitmapFont.class, basicFontParam);

    }

    /**
     * Throws if "basicFont.ttf" has not finished loading. Markup is never enabled on this font
     * here, so colour tags in text are drawn literally.
     */
    public BitmapFont getBasicFont() {
        return assetManager.get("basicFont.ttf", BitmapFont.class);
    }

    /*
     * LOADS ALL FONTS USED FOR GAME
     */
    public void loadFonts() {
        // Each block below follows the same pattern with its own parameter object: source file,
        // then size, colour, optional border, then a queued load under a unique key.
        FreetypeFontLoader.FreeTypeFontLoaderParameter statsFontParam = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
        statsFontParam.fontFileName = "fonts/sansation_bold.ttf";
        statsFontParam.fontParameters = new FreeTypeFontGenerator.FreeTypeFontParameter();
        statsFontParam.fontParameters.size = Fonts.CHARACTER_STATS_FONT_SIZE_PIXELS;
        statsFontParam.fontParameters.color = Color.WHITE;
        assetManager.load("statsFont.ttf", BitmapFont.class, statsFontParam);

        FreetypeFontLoader.FreeTypeFontLoaderParameter nameFontParam = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
        nameFontParam.fontFileName = "fonts/sansation_bold.ttf";
        nameFontParam.fontParameters = new FreeTypeFontGenerator.FreeTypeFontParameter();
        nameFontParam.fontParameters.size = Fonts.CHARACTER_NAME_FONT_SIZE_PIXELS;
        nameFontParam.fontParameters.color = Color.WHITE;
        assetManager.load("nameFont.ttf", BitmapFont.class, nameFontParam);

        FreetypeFontLoader.FreeTypeFontLoaderParameter nameFontReducedParam = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
        nameFontReducedParam.fontFileName = "fonts/sansation_bold.ttf";
        nameFontReducedParam.fontParameters = new FreeTypeFontGenerator.FreeTypeFontParameter();
        // The reduced size is truncated, not rounded, to an int. For example, 25 × 0.8 gives 20,
        // and 27 × 0.8 gives 21.6, which becomes 21.
        nameFontReducedParam.fontParameters.size = (int) (Fonts.CHARACTER_NAME_FONT_SIZE_PIXELS * 0.8f);
        nameFontReducedParam.fontParameters.color = Color.WHITE;
        assetManager.load("nameReducedFont.ttf", BitmapFont.class, nameFontReducedParam);

        FreetypeFontLoader.FreeTypeFontLoaderParameter endBattleStatsFontParam = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
        endBattleStatsFontParam.fontFileName = "fonts/sansation_bold.ttf";
        endBattleStatsFontParam.fontParameters = new FreeTypeFontGenerator.FreeTypeFontParameter();
        endBattleStatsFontParam.fontParameters.size = Fonts.END_BATTLE_STATS_SIZE_PIXELS;
        endBattleStatsFontParam.fontParameters.color = Color.WHITE;
        assetManager.load("endBattleStatsFont.ttf", BitmapFont.class, endBattleStatsFontParam);

        FreetypeFontLoader.FreeTypeFontLoaderParameter infoFontParam = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
        infoFontParam.fontFileName = "fonts/sansation_bold.ttf";
        infoFontParam.fontParameters = new FreeTypeFontGenerator.FreeTypeFontParameter();
        infoFontParam.fontParameters.size = Fonts.EFFECT_STATES_FONT_SIZE_PIXELS;
        infoFontParam.fontParameters.color = Color.WHITE;
        // Draws a 2-pixel black outline around each glyph. The outline adds to the glyph's drawn
        // size beyond the nominal size.
        infoFontParam.fontParameters.borderWidth = 2;
        infoFontParam.fontParameters.borderColor = Color.BLACK;
        assetManager.load("infoFont.ttf", BitmapFont.class, infoFontParam);

        FreetypeFontLoader.FreeTypeFontLoaderParameter damageFontParam = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
        damageFontParam.fontFileName = "fonts/sansation_bold.ttf";
        damageFontParam.fontParameters = new FreeTypeFontGenerator.FreeTypeFontParameter();
        damageFontParam.fontParameters.size = Fonts.DAMAGE_FONT_SIZE_PIXELS;
        damageFontParam.fontParameters.color = Color.WHITE;
        assetManager.load("damageFont.ttf", BitmapFont.class, damageFontParam);

        FreetypeFontLoader.FreeTypeFontLoaderParameter hudTextFontParam = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
        hudTextFontParam.fontFileName = "fonts/sansation_bold.ttf";
        hudTextFontParam.fontParameters = new FreeTypeFontGenerator.FreeTypeFontParameter();
        hudTextFontParam.fontParameters.size = Fonts.HUD_TEXT_SIZE_PIXELS;
        hudTextFontParam.fontParameters.color = Color.WHITE;
        hudTextFontParam.fontParameters.borderWidth = 5;
        // The border colour is parsed from a hex RGB string. libGDX's Color.valueOf accepts the
        // leading '#'.
        hudTextFontParam.fontParameters.borderColor = Color.valueOf("#232323");
        assetManager.load("hudTextFont.ttf", BitmapFont.class, hudTextFontParam);

        FreetypeFontLoader.FreeTypeFontLoaderParameter worldViewObjectNameFontParam = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
        worldViewObjectNameFontParam.fontFileName = "fonts/sansation_bold.ttf";
        worldViewObjectNameFontParam.fontParameters = new FreeTypeFontGenerator.FreeTypeFontParameter();
        worldViewObjectNameFontParam.fontParameters.size = Fonts.WORLD_VIEW_CHAR_INFO_SIZE_PIXELS;
        worldViewObjectNameFontParam.fontParameters.color = Fonts.ABILITY_TEXT_COLOR;
        // Incremental mode creates glyphs on demand when text first uses them, rather than baking
        // a fixed character set up front. The FreeType generator is kept alive for this.
        worldViewObjectNameFontParam.fontParameters.incremental = true;
        assetManager.load("worldViewObjectNameFont.ttf", BitmapFont.class, worldViewObjectNameFontParam);

        FreetypeFontLoader.FreeTypeFontLoaderParameter tabTitleTextFontParam = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
        tabTitleTextFontParam.fontFileName = "fonts/sansation_bold.ttf";
        tabTitleTextFontParam.fontParameters = new FreeTypeFontGenerator.FreeTypeFontParameter();
        tabTitleTextFontParam.fontParameters.size = Fonts.TAB_TITLE_TEXT_SIZE_PIXELS;
        tabTitleTextFontParam.fontParameters.color = Fonts.ABILITY_TEXT_COLOR;
        tabTitleTextFontParam.fontParameters.incremental = true;
        assetManager.load("tabTitleTextFont.ttf", BitmapFont.class, tabTitleTextFontParam);

        FreetypeFontLoader.FreeTypeFontLoaderParameter abilityDescriptionFontParam = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
        abilityDescriptionFontParam.fontFileName = "fonts/sansation_bold.ttf";
        abilityDescriptionFontParam.fontParameters = new FreeTypeFontGenerator.FreeTypeFontParameter();
        abilityDescriptionFontParam.fontParameters.size = Fonts.ABILITY_DESCRIPTION_FONT_SIZE_PIXELS;
        abilityDescriptionFontParam.fontParameters.color = Fonts.ABILITY_TEXT_COLOR;
        assetManager.load("abilityDescriptionFont.ttf", BitmapFont.class, abilityDescriptionFontParam);

        FreetypeFontLoader.FreeTypeFontLoaderParameter abilityNameFontParam = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
        abilityNameFontParam.fontFileName = "fonts/sansation_bold.ttf";
        abilityNameFontParam.fontParameters = new FreeTypeFontGenerator.FreeTypeFontParameter();
        abilityNameFontParam.fontParameters.size = Fonts.ABILITY_FONT_SIZE_PIXELS;
        abilityNameFontParam.fontParameters.color = Fonts.ABILITY_TEXT_COLOR;
        assetManager.load("abilityNameFont.ttf", BitmapFont.class, abilityNameFontParam);

        FreetypeFontLoader.FreeTypeFontLoaderParameter abilityCostFontParam = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
        abilityCostFontParam.fontFileName = "fonts/sansation_bold.ttf";
        abilityCostFontParam.fontParameters = new FreeTypeFontGenerator.FreeTypeFontParameter();
        // Derived from the description size, not the name size, so changing
        // ABILITY_DESCRIPTION_FONT_SIZE_PIXELS resizes both fonts. A description size of 20 gives
        // 16 here.
        abilityCostFontParam.fontParameters.size = (int) (Fonts.ABILITY_DESCRIPTION_FONT_SIZE_PIXELS * 0.8f);
        abilityCostFontParam.fontParameters.color = Color.WHITE;
        assetManager.load("abilityCostFont.ttf", BitmapFont.class, abilityCostFontParam);

        FreetypeFontLoader.FreeTypeFontLoaderParameter worldHeadingFontParam = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
        worldHeadingFontParam.fontFileName = "fonts/sansation_bold.ttf";
        worldHeadingFontParam.fontParameters = new FreeTypeFontGenerator.FreeTypeFontParameter();
        worldHeadingFontParam.fontParameters.size = Fonts.WORLD_HEADING_SIZE_PIXELS;
        worldHeadingFontParam.fontParameters.color = Color.WHITE;
        assetManager.load("worldHeadingFont.ttf", BitmapFont.class, worldHeadingFontParam);

        FreetypeFontLoader.FreeTypeFontLoaderParameter tournamentNumberFont = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
        tournamentNumberFont.fontFileName = "fonts/sansation_bold.ttf";
        tournamentNumberFont.fontParameters = new FreeTypeFontGenerator.FreeTypeFontParameter();
        tournamentNumberFont.fontParameters.size = Fonts.TOURNAMENT_NUMBERS;
        tournamentNumberFont.fontParameters.color = Color.WHITE;
        tournamentNumberFont.fontParameters.borderWidth = 4;
        tournamentNumberFont.fontParameters.borderColor = Color.BLACK;
        // The final queued load. assignFonts reads back exactly these thirteen keys, so any key
        // added here needs a matching get there.
        assetManager.load("tournamentNumberFont.ttf", BitmapFont.class, tournamentNumberFont);

    }

    /*
     * FONTS HAVE TO BE ASSIGNED ONLY AFTER ALL FONTS HAVE LOADED
     */
    public void assignFonts() {
        // Each call builds a new holder. Any holder handed out earlier by getFonts keeps its old
        // references.
        holder = new FontsHolder();

        // AssetManager.get throws if the key is not loaded yet, so calling this before loading
        // completes fails at the first font.
        holder.fontCharacterStats = assetManager.get("statsFont.ttf", BitmapFont.class);
        // markupEnabled lets colour tags such as [RED] inside strings change the drawing colour.
        // The flag is set on the shared instance, so any other code that gets this key from the
        // manager sees it too.
        holder.fontCharacterStats.getData().markupEnabled = true;

        holder.fontCharacterName = assetManager.get("nameFont.ttf", BitmapFont.class);
        holder.fontCharacterName.getData().markupEnabled = true;
        // The reduced name font needs the same markup setting as the full-size one so that tagged
        // names render alike at either size.
        holder.fontCharacterNameReduced = assetManager.get("nameReducedFont.ttf", BitmapFont.class);
        holder.fontCharacterNameReduced.getData().markupEnabled = true;

        holder.fontEndBattle = assetManager.get("endBattleStatsFont.ttf", BitmapFont.class);
        holder.fontEndBattle.getData().markupEnabled = true;

        holder.fontInfo = assetManager.get("infoFont.ttf", BitmapFont.class);
        holder.fontInfo.getData().markupEnabled = true;

        holder.fontDamage = assetManager.get("damageFont.ttf", BitmapFont.class);
        holder.fontDamage.getData().markupEnabled = true;

        holder.fontHudText = assetManager.get("hudTextFont.ttf", BitmapFont.class);
        holder.fontHudText.getData().markupEnabled = true;

        holder.fontWorldViewObjectName = assetManager.get("worldViewObjectNameFont.ttf", BitmapFont.class);
        holder.fontWorldViewObjectName.getData().markupEnabled = true;

        holder.fontTabTitleText = assetManager.get("tabTitleTextFont.ttf", BitmapFont.class);
        holder.fontTabTitleText.getData().markupEnabled = true;

        holder.fontAbilityDescription = assetManager.get("abilityDescriptionFont.ttf", BitmapFont.class);
        holder.fontAbilityDescription.getData().markupEnabled = true;

        holder.fontAbilityName = assetManager.get("abilityNameFont.ttf", BitmapFont.class);
        holder.fontAbilityName.getData().markupEnabled = true;

        holder.fontAbilityCost = assetManager.get("abilityCostFont.ttf", BitmapFont.class);
        holder.fontAbilityCost.getData().markupEnabled = true;

        holder.fontWorldHeading = assetManager.get("worldHeadingFont.ttf", BitmapFont.class);
        holder.fontWorldHeading.getData().markupEnabled = true;

        holder.fontTournamentNumbers = assetManager.get("tournamentNumberFont.ttf", BitmapFont.class);
        holder.fontTournamentNumbers.getData().markupEnabled = true;
    }

    /**
     * Returns null until assignFonts has run. After that it returns the most recent holder, whose
     * fonts stay valid only while the manager keeps them loaded.
     */
    public FontsHolder getFonts() {
        return holder;
    }
}
