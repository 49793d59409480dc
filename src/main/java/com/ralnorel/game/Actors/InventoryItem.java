/*
 * Draws one row of an item list inside an InventoryPanel: background, icon, equipped overlay,
 * coloured name, an action button and a description. The row layout is recomputed on every draw
 * from the panel's size, its scroll indicator and the row index. The actor's bounds are then set
 * to just the button rectangle, so input reaches it only there. A touch released over the button
 * plays a sound and calls one listener method, chosen from the item type and the context the owner
 * sets through setActiveContext.
 */
package com.ralnorel.game.Actors;

import com.ralnorel.game.Constants.CharacterClasses;
import com.ralnorel.game.Constants.InventoryContexts;
import com.ralnorel.game.Constants.ItemSubTypes;
import com.ralnorel.game.Constants.ItemTypes;
import com.ralnorel.game.Helpers.FontHelper;
import com.ralnorel.game.Helpers.SoundsHelper;
import com.ralnorel.game.Listeners.InventoryItemListener;
import com.ralnorel.game.Models.ItemData;
import com.ralnorel.game.UI.FontGenerator;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.utils.Align;

public class InventoryItem extends Actor {

    private AssetManager assetManager;
    private Texture itemBg;
    private Texture itemIcon;
    private Texture itemIconActive;
    private Texture itemButton;
    private Texture itemButtonActive;
    private Texture itemButtonDestroyActive;
    private FontGenerator fontGenerator;
    private InventoryPanel inventoryPanel;

    private int itemIndex;
    /**
     * Recomputed in each draw; not read anywhere else.
     */
    private float itemX;
    private float itemY;
    /**
     * Written by draw and read by touchUp; before the first draw they are all zero, so the bounds
     * test in touchUp passes only at exactly (0, 0).
     */
    private float itemButtonX;
    private float itemButtonY;
    private float itemButtonWidth;
    private float itemButtonHeight;
    /**
     * True between touchDown and touchUp; while set, draw uses the active button texture.
     */
    private boolean pressingButton;
    private ItemData data;
    /**
     * Null until addInventoryListener is called; every action branch in touchUp checks it, so
     * without a listener a tap only resets the pressed state.
     */
    private InventoryItemListener listener;
    private Preferences preferences;

    // 0: backpack, 1: character, 2: shop, 3: loot, 4: combat
    private int activeContext;

    public InventoryItem(InventoryPanel inventoryPanel, int index, final ItemData data, FontGenerator fontGenerator, final AssetManager assetManager, final Preferences preferences) {
        this.assetManager = assetManager;
        this.fontGenerator = fontGenerator;
        this.inventoryPanel = inventoryPanel;
        itemIndex = index;
        this.data = data;
        this.preferences = preferences;

        // Each texture must already be loaded in the asset manager; the icon path is "ui/"
        // followed by the item's Icon value.
        itemBg = assetManager.get("ui/inventory_item.png");
        itemIcon = assetManager.get("ui/" + data.Icon);
        itemIconActive = assetManager.get("ui/inventory_item_active_icon.png");
        itemButton = assetManager.get("ui/inventory_item_button.png");
        itemButtonActive = assetManager.get("ui/inventory_item_button_active.png");
        itemButtonDestroyActive = assetManager.get("ui/inventory_item_button_destroy_active.png");

        this.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                pressingButton = true;
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                pressingButton = false;
                // Coordinates are local to the actor, whose bounds are the button, so releasing
                // the touch outside the button cancels the action.
                if (x >= 0 && x <= itemButtonWidth && y >= 0 && y <= itemButtonHeight) {
                    // item type 5 is a box, 4 is a potion
                    if(listener != null && data.ItemType == ItemTypes.LOOTBOX){
                        SoundsHelper.playSound(preferences, assetManager, "music/sounds/drop.wav", false);
                        listener.itemUsed(data);
                    } else if (activeContext == InventoryContexts.NO_PANEL_OPEN && listener != null) {
                        SoundsHelper.playSound(preferences, assetManager, "music/sounds/drop.wav", false);
                        listener.itemDropped(data);
                    } else if (activeContext == InventoryContexts.LOOT_PANEL && listener != null) {
                        SoundsHelper.playSound(preferences, assetManager, "music/sounds/tap.wav", false);
                        listener.itemLooted(data);
                    } else if (activeContext == InventoryContexts.CHARACTER_PANEL_OPEN && listener != null) {
                        // In the character panel consumables are drunk and every other type is
                        // equipped, including an item that is already equipped.
                        if(data.ItemType != ItemTypes.CONSUMABLE) {
                            SoundsHelper.playSound(preferences, assetManager, "music/sounds/tap.wav", false);
                            listener.itemEquipped(data);
                        } else {
                            SoundsHelper.playSound(preferences, assetManager, "music/sounds/drink.wav", false);
                            listener.itemUsed(data);
                        }
                    } else if(activeContext == InventoryContexts.CONSUMABLES_ONLY && listener != null){
                        SoundsHelper.playSound(preferences, assetManager, "music/sounds/drink.wav", false);
                        listener.itemUsed(data);
                    }
                }
            }
        });
    }

    public void updateIndex(int index) {
        // draw places row 0 at the top and each higher index one row height lower.
        itemIndex = index;
    }

    public void setActiveContext(int activeContext) {
        this.activeContext = activeContext;
    }

    public void addInventoryListener(InventoryItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        float itemRatio = itemBg.getWidth() / (float) itemBg.getHeight();
        float itemWidth = inventoryPanel.getWidth() * 0.8f;
        // Keeps the background's aspect ratio; e.g. a panel 500 wide gives itemWidth 400, and a
        // 4:1 texture gives itemHeight 100 with itemX 50.
        float itemHeight = itemWidth / itemRatio;
        itemX = inventoryPanel.getWidth() * 0.1f;
        // Continuing the example with a panel 1000 high and a scroll indicator of 0: startingY is
        // 720 - 100 = 620, and index 2 puts itemY at 420; a larger scroll indicator moves every
        // row up.
        float startingY = inventoryPanel.getHeight() * 0.72f - itemHeight + inventoryPanel.getScrollIndicator();
        itemY = startingY - (itemIndex * itemHeight);
        batch.draw(itemBg, itemX, itemY, itemWidth, itemHeight);

        float itemIconWrapperSize = itemHeight * 0.625f;
        float itemNameX = itemX + (itemWidth * 0.04f);
        float itemIconWrapperX = itemX + (itemWidth * 0.032f);
        float itemIconWrapperY = itemY + (itemHeight * 0.058f);
        batch.draw(itemIcon, itemIconWrapperX, itemIconWrapperY, itemIconWrapperSize, itemIconWrapperSize);

        if (data.EquippedBy != null) {
            batch.draw(itemIconActive, itemIconWrapperX, itemIconWrapperY, itemIconWrapperSize, itemIconWrapperSize);
        }

        float itemNameY = itemY + (itemHeight * 0.9f);
        fontGenerator.getFonts().fontCharacterName
                .draw(batch, FontHelper.getColoredString(data.ItemName, data.IsBlessed ? "#60f3f1" : "#fff2d5"),
                        itemNameX, itemNameY);

        itemButtonX = itemX + (itemWidth * 0.65f);
        itemButtonY = itemY + (itemHeight * 0.71f);
        float itemButtonRatio = itemButton.getWidth() / (float) itemButton.getHeight();
        itemButtonHeight = itemHeight * 0.25f;
        // Height is a quarter of the row and width follows the button texture's ratio; a 100-high
        // row and a 3:1 texture give a 75 by 25 button.
        itemButtonWidth = itemButtonHeight * itemButtonRatio;
        // Done in draw so hit testing follows the layout last drawn, including scrolling.
        setBounds(itemButtonX, itemButtonY, itemButtonWidth, itemButtonHeight);

        // The active texture shows while pressed, and permanently for an equipped item while the
        // character panel is open.
        batch.draw((!pressingButton && !(activeContext == InventoryContexts.CHARACTER_PANEL_OPEN && data.EquippedBy != null)) ? itemButton : getActiveButtonTextureForContext(), itemButtonX, itemButtonY, itemButtonWidth, itemButtonHeight);

        fontGenerator.getFonts().fontWorldViewObjectName
                .draw(batch, getButtonNameForContext(),
                        itemButtonX, itemButtonY + (itemButtonHeight * 0.6f), itemButtonWidth, Align.center, false);

        float descriptionX = itemX + (itemWidth * 0.38f);
        float descriptionY = itemY + (itemHeight * 0.62f);
        float descriptionWidth = itemWidth * 0.6f;

        fontGenerator.getFonts().fontWorldViewObjectName
                .draw(batch, getItemDescription(),
                        descriptionX, descriptionY, descriptionWidth, Align.left, true);

    }

    private Texture getActiveButtonTextureForContext() {
        // Drop and sell contexts get the destroy-style texture; all other contexts use the normal
        // active one.
        if(activeContext == InventoryContexts.NO_PANEL_OPEN || activeContext == InventoryContexts.SHOP_PANEL_OPEN)
            return itemButtonDestroyActive;
        else
            return itemButtonActive;
    }

    private String getButtonNameForContext() {
        // The order matters: lootbox wins over every context, and a context with no match gets an
        // empty label.
        if(data.ItemType == ItemTypes.LOOTBOX) return "OPEN";
        if(activeContext == InventoryContexts.NO_PANEL_OPEN)
            return FontHelper.getColoredString("DROP", "#f66c6c");
        if(activeContext == InventoryContexts.LOOT_PANEL) return "LOOT";
        if(activeContext == InventoryContexts.CHARACTER_PANEL_OPEN){
            if(data.ItemType != ItemTypes.CONSUMABLE) {
                return (data.EquippedBy != null) ? "EQUIPPED" : "EQUIP";
            } else {
                return "DRINK";
            }
        }
        if(activeContext == InventoryContexts.SHOP_PANEL_OPEN) return "SELL";
        if(activeContext == InventoryContexts.CONSUMABLES_ONLY) return "DRINK";
        return "";
    }

    private String getItemDescription() {
        // The level turns to the warning colour only in the character panel when the panel's
        // character is known and its Level is below the item's level.
        String text = FontHelper.getColoredString("Level: " + data.ItemLevel, (activeContext == InventoryContexts.CHARACTER_PANEL_OPEN && inventoryPanel.getCharacterData() != null && inventoryPanel.getCharacterData().Level < data.ItemLevel) ? "#f66c6c" : "#fff2d5") +
                (data.IsBlessed ? FontHelper.getColoredString(" (Blessed) ", "#60f3f1") : "") + "\n";
        text += "Type: " + ItemTypes.getTypeName(data.ItemType) + "\n";
        if (data.ItemClass != CharacterClasses.ANY)
            text += "Class: " + CharacterClasses.getClassName(data.ItemClass) + "\n";
        // Consumables and lootboxes list an effect; every other type lists stats.
        if (data.ItemType == ItemTypes.CONSUMABLE || data.ItemType == ItemTypes.LOOTBOX)
            text += "Effect: ";
        else
            text += "Stats: ";
        if (data.ItemType == ItemTypes.LOOTBOX)
            text += FontHelper.getColoredString("A mysterious box holding wonderful items. Open to acquire them.", "#60f3f1");
        // Only non-zero bonuses are listed, each followed by a space.
        if (data.BonusAttack != 0)
            text += FontHelper.getColoredStat(data.BonusAttack, " ATT") + " ";
        if (data.BonusDefense != 0)
            text += FontHelper.getColoredStat(data.BonusDefense, " DEF") + " ";
        if (data.BonusEnergy != 0)
            text += FontHelper.getColoredStat(data.BonusEnergy, " SP/MP") + " ";
        if (data.BonusHP != 0)
            text += FontHelper.getColoredStat(data.BonusHP, " HP") + " ";
        if (data.BonusCrit != 0)
            text += FontHelper.getColoredStat(data.BonusCrit, "% CRT") + " ";
        // The modifier is a fraction, and the int cast truncates: 0.25 shows "25%", and 0.255 also
        // shows 25.
        if (data.HealModifier != 0)
            text += FontHelper.getColoredString("Restores " + (int) (data.HealModifier * 100) + "% of the character's maximum HP.", "#9df66c");
        // SP is named for the stamina potion subtype and MP for any other subtype.
        if (data.EnergyModifier != 0)
            text += FontHelper.getColoredString("Restores " + (int) (data.EnergyModifier * 100) + "% of the character's maximum " + ((data.ItemSubType == ItemSubTypes.STAMINA_POTION) ? "SP" : "MP") + ".", "#9df66c");
        return text;
    }

}
