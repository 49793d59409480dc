/*
 * Holds the file names, mostly images, that the interface loads for backgrounds, panels, bars,
 * buttons, icons and item art. Most button and icon names come in pairs, where the _ACTIVE variant
 * is a second file for the same control. Paths with an item_icons/ prefix sit in a subfolder while
 * the rest are bare names, so all are relative to whatever root the loader uses. The item icon
 * fields near the end are static but not final, so code can reassign them or change array entries
 * at runtime, unlike the constants above them.
 */
package com.ralnorel.game.Constants;

public class UIAssets {

    public static final String ADAMANT_LOGO = "adamant_logo.png";

    /**
     * Each _ACTIVE constant names a separate file from its base, for example icon_retreat.png and
     * icon_retreat_active.png, so both files must exist under the asset root.
     */
    public static final String RETREAT_ICON = "icon_retreat.png";
    public static final String RETREAT_ICON_ACTIVE = "icon_retreat_active.png";

    /**
     * Each zone background is split into left, middle and right JPEG images. The four zone names
     * here are the first four named in Zones, and the dungeon has no triple of its own, using the
     * DUNGEON_ constants further down instead.
     */
    public static final String BACKGROUND_CEMETERY_LEFT = "cemetery_left.jpg";
    public static final String BACKGROUND_CEMETERY_MIDDLE = "cemetery_middle.jpg";
    public static final String BACKGROUND_CEMETERY_RIGHT = "cemetery_right.jpg";
    public static final String BACKGROUND_FOREST_LEFT = "forest_left.jpg";
    public static final String BACKGROUND_FOREST_MIDDLE = "forest_middle.jpg";
    public static final String BACKGROUND_FOREST_RIGHT = "forest_right.jpg";
    public static final String BACKGROUND_MOUNTAINS_LEFT = "mountains_left.jpg";
    public static final String BACKGROUND_MOUNTAINS_MIDDLE = "mountains_middle.jpg";
    public static final String BACKGROUND_MOUNTAINS_RIGHT = "mountains_right.jpg";
    public static final String BACKGROUND_BATTLEFIELD_LEFT = "battlefield_left.jpg";
    public static final String BACKGROUND_BATTLEFIELD_MIDDLE = "battlefield_middle.jpg";
    public static final String BACKGROUND_BATTLEFIELD_RIGHT = "battlefield_right.jpg";

    /**
     * Unlike the zone triples, these are single images, and the extension varies: sky and menu
     * backgrounds are .jpg while road, the foregrounds and black are .png, so a renamed file must
     * keep its extension.
     */
    public static final String BACKGROUND_SKY = "sky.jpg";
    public static final String BACKGROUND_ROAD = "road.png";
    public static final String FOREGROUND_CEMETERY = "cemetery_fg.png";
    public static final String FOREGROUND_BATTLEFIELD = "battlefield_fg.png";
    public static final String BACKGROUND_BLACK = "black.png";
    public static final String BACKGROUND_MENU = "menu_bg.jpg";

    public static final String PANEL_WORLD_GRADIENT = "world_panel_gradient.png";
    public static final String PANEL_WORLD = "world_panel.png";
    public static final String PANEL_BATTLE = "battle_panel.png";
    public static final String LEVEL_BOX_BATTLE = "level_box_battle.png";

    public static final String ABILITY_WRAPPER = "ability_wrapper.png";
    public static final String PANEL_ABILITIES = "ability_panel.png";

    /**
     * Health and energy bars each use a fill, a background and a border image; mana and stamina
     * share the energy background and border and differ only in their fill.
     */
    public static final String HEALTH_FILL = "health_fill.png";
    public static final String HEALTH_BACKGROUND = "health_background.png";
    public static final String HEALTH_BORDER = "health_border.png";

    public static final String ENERGY_MANA_FILL = "mana_fill.png";
    public static final String ENERGY_STAMINA_FILL = "stamina_fill.png";
    public static final String ENERGY_BACKGROUND = "energy_background.png";
    public static final String ENERGY_BORDER = "energy_border.png";

    public static final String BTN_MINUS = "btn_minus.png";
    public static final String BTN_PLUS = "btn_plus.png";
    public static final String BTN_OK = "btn_ok.png";
    public static final String BTN_OK_ACTIVE = "btn_ok_active.png";

    public static final String WORLD_MOVE_ICON = "icon_world_move.png";
    public static final String WORLD_MOVE_ICON_ACTIVE = "icon_world_move_active.png";
    public static final String INVENTORY_ICON = "icon_inventory.png";
    public static final String INVENTORY_ICON_ACTIVE = "icon_inventory_active.png";
    public static final String JOURNAL_ICON = "icon_journal.png";
    public static final String JOURNAL_ICON_ACTIVE = "icon_journal_active.png";
    public static final String CHAT_ICON = "icon_chat.png";
    public static final String CHAT_ICON_ACTIVE = "icon_chat_active.png";

    public static final String TOURNAMENT_ICON = "icon_tournament.png";
    public static final String TOURNAMENT_ICON_ACTIVE = "icon_tournament_active.png";
    public static final String SHOP_ICON = "icon_shop.png";
    public static final String SHOP_ICON_ACTIVE = "icon_shop_active.png";

    public static final String ATTACK_ICON = "icon_attack.png";
    public static final String ATTACK_ICON_ACTIVE = "icon_attack_active.png";
    public static final String GUARD_ICON = "icon_guard.png";
    public static final String GUARD_ICON_ACTIVE = "icon_guard_active.png";

    /**
     * The dungeon uses its own background, floor and pillar images instead of a left-middle-right
     * triple, with a separate shadow image for the pillar.
     */
    public static final String DUNGEON_BG = "dungeon_bg.png";
    public static final String DUNGEON_FLOOR = "dungeon_floor.png";
    public static final String DUNGEON_PILLAR = "pillar.png";
    public static final String DUNGEON_PILLAR_SHADOW = "pillar_shadow.png";

    public static final String MENU_BUTTON_CONTINUE = "btn_continue.png";
    public static final String MENU_BUTTON_CONTINUE_ACTIVE = "btn_continue_active.png";

    public static final String MENU_BUTTON_PLAY = "btn_play.png";
    public static final String MENU_BUTTON_PLAY_ACTIVE = "btn_play_active.png";

    public static final String MENU_BUTTON_SETTINGS = "btn_settings.png";
    public static final String MENU_BUTTON_SETTINGS_ACTIVE = "btn_settings_active.png";

    public static final String MENU_BUTTON_BACK = "btn_back.png";
    public static final String MENU_BUTTON_BACK_ACTIVE = "btn_back_active.png";

    /**
     * Item images live under the item_icons/ subfolder, unlike the interface images around them.
     */
    public static final String LOOTBOX = "item_icons/lootbox.png";
    public static final String HEALTH_POTION = "item_icons/hp_potion.png";
    public static final String MANA_POTION = "item_icons/mp_potion.png";
    public static final String STAMINA_POTION = "item_icons/sp_potion.png";

    public static final String TOP_BUTTONS_WRAPPER = "top_buttons_wrapper.png";

    public static final String DIAMOND_ICON = "diamond_icon.png";
    public static final String GOLD_ICON = "gold_icon.png";
    public static final String STEPS_ICON = "steps_icon.png";

    /**
     * ENCOUNTER has no file extension, unlike its neighbours, so it names no complete image file
     * the way the .png and .jpg entries do.
     */
    public static final String ENCOUNTER = "encounter";

    public static final String QUEST_ICON_FOREST = "quest_icon_forest.png";
    public static final String QUEST_ICON_CEMETERY = "quest_icon_cemetery.png";
    public static final String QUEST_ICON_MOUNTAINS = "quest_icon_mountains.png";
    public static final String QUEST_ICON_BATTLEFIELD = "quest_icon_battlefield.png";

    public static final String ACTIVE_ARROW = "arrow_active.png";
    public static final String ACTIVE_ARROW_ENEMY = "arrow_active_enemy.png";

    /**
     * END_SCREEN, like ENCOUNTER, carries no extension.
     */
    public static final String END_SCREEN = "end_screen";

    /**
     * These four placeholders are static but not final, so any code can reassign them at runtime.
     */
    public static String WEAPON_PLACEHOLDER_ICON = "item_icons/weapon_placeholder.png";
    public static String ARMOR_PLACEHOLDER_ICON = "item_icons/armor_placeholder.png";
    public static String ARMOR_LESSER_PLACEHOLDER_ICON = "item_icons/armor_lesser_placeholder.png";
    public static String ACC_PLACEHOLDER_ICON = "item_icons/acc_placeholder.png";

    /**
     * ITEM_ICONS holds a single default entry, so index 0 is its only valid index.
     */
    public static String[] ITEM_ICONS = {"item_icons/default.png"};
    /**
     * Each weapon array holds three numbered files in order, so index 0 is the ...1.png file and
     * index 2 the ...3.png file; the rogue set points at archer_bow files.
     */
    public static String[] WARRIOR_WEAPON_ICONS =
            {"item_icons/warrior_sword1.png", "item_icons/warrior_sword2.png", "item_icons/warrior_sword3.png"};
    public static String[] ROGUE_WEAPON_ICONS =
            {"item_icons/archer_bow1.png", "item_icons/archer_bow2.png", "item_icons/archer_bow3.png"};
    public static String[] MAGE_WEAPON_ICONS =
            {"item_icons/mage_wand1.png", "item_icons/mage_wand2.png", "item_icons/mage_wand3.png"};

    /**
     * The nine armor files are grouped three per piece in numbered order, so index g*3+k gives
     * group g's file number k+1; for example index 4 is 1*3+1, which is warrior_helm2.png.
     */
    public static String[] WARRIOR_ARMOR_ICONS =
            {"item_icons/warrior_chest1.png", "item_icons/warrior_chest2.png", "item_icons/warrior_chest3.png",
             "item_icons/warrior_helm1.png", "item_icons/warrior_helm2.png", "item_icons/warrior_helm3.png",
             "item_icons/warrior_shoulder1.png", "item_icons/warrior_shoulder2.png", "item_icons/warrior_shoulder3.png"};
    /**
     * Same layout as the warrior set, with cloak, boots and gloves as groups 0, 1 and 2, so index
     * 8 is rogue_gloves3.png.
     */
    public static String[] ROGUE_ARMOR_ICONS =
            {"item_icons/rogue_cloak1.png", "item_icons/rogue_cloak2.png", "item_icons/rogue_cloak3.png",
             "item_icons/rogue_boots1.png", "item_icons/rogue_boots2.png", "item_icons/rogue_boots3.png",
             "item_icons/rogue_gloves1.png", "item_icons/rogue_gloves2.png", "item_icons/rogue_gloves3.png"};
    /**
     * Robe, belt and bracer fill groups 0 to 2, so index 3 is mage_belt1.png.
     */
    public static String[] MAGE_ARMOR_ICONS =
            {"item_icons/mage_robe1.png", "item_icons/mage_robe2.png", "item_icons/mage_robe3.png",
             "item_icons/mage_belt1.png", "item_icons/mage_belt2.png", "item_icons/mage_belt3.png",
             "item_icons/mage_bracer1.png", "item_icons/mage_bracer2.png", "item_icons/mage_bracer3.png"};

    /**
     * Three accessory files, at indices 0 to 2.
     */
    public static String[] ACCESSORY_ICONS = {"item_icons/acc1.png", "item_icons/acc2.png", "item_icons/acc3.png"};

    public static final String INVENTORY_ITEM_ACTIVE_ICON = "inventory_item_active_icon.png";

    public static final String INPUT_BG = "input_bg.png";

    public static final String INVENTORY_PANEL = "inventory_panel.png";
    public static final String INVENTORY_ITEM = "inventory_item.png";
    public static final String INVENTORY_ITEM_ICON = "inventory_item_icon.png";

    public static final String ITEM_DESCRIPTION_PANE = "item_description_pane.png";

    /**
     * The item button has two active files, a plain active state and a destroy-active state,
     * making three images per item button.
     */
    public static final String INVENTORY_ITEM_BUTTON = "inventory_item_button.png";
    public static final String INVENTORY_ITEM_BUTTON_ACTIVE = "inventory_item_button_active.png";
    public static final String INVENTORY_ITEM_BUTTON_DESTROY_ACTIVE = "inventory_item_button_destroy_active.png";

    public static final String JOURNAL_PANEL = "journal_panel.png";

    public static final String INVENTORY_TAB_BUTTON = "inventory_tab_button.png";
    public static final String INVENTORY_TAB_BUTTON_ACTIVE = "inventory_tab_button_active.png";

    public static final String GENERIC_PANEL = "generic_panel.png";

    public static final String PANEL_LIGHT_BRUSH = "panel_light_brush.png";

    public static final String CHARACTER_PANEL = "character_panel.png";

    /**
     * Separate target marker images for enemies and allies.
     */
    public static final String TARGET_ENEMY = "target_enemy.png";
    public static final String TARGET_ALLY = "target_ally.png";

    /**
     * Both the info block and the level box have a base and an _ACTIVE file, four images in all.
     */
    public static final String CHARACTER_INFO_BLOCK = "character_info_block.png";
    public static final String CHARACTER_INFO_BLOCK_ACTIVE = "character_info_block_active.png";

    public static final String CHARACTER_LEVEL_BOX = "character_level_box.png";
    public static final String CHARACTER_LEVEL_BOX_ACTIVE = "character_level_box_active.png";
}
