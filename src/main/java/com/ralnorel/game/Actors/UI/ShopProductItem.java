/*
 * Draws one shop row: the product's icon, a coloured multi-line description, and up to two buy
 * buttons, one for gold and one for diamonds, each added only when that price is set. A button
 * looks pressed from touch down to touch up. On touch up it passes the ShopItem to the listener
 * and swaps both buttons for a loader until showLoader(false) is called, which ShopPanel does when
 * that product's operation finishes. Character products use an avatar image and a fixed roster
 * message in place of item stats.
 */
package com.ralnorel.game.Actors.UI;

import com.ralnorel.game.Constants.CharacterClasses;
import com.ralnorel.game.Constants.ItemSubTypes;
import com.ralnorel.game.Constants.ItemTypes;
import com.ralnorel.game.Helpers.FontHelper;
import com.ralnorel.game.Listeners.ShopPanelListener;
import com.ralnorel.game.Models.Networking.ShopItem;
import com.ralnorel.game.UI.FontGenerator;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.utils.Align;

public class ShopProductItem extends Group {
    private AssetManager assetManager;
    private FontGenerator fontGenerator;

    private Texture panelBrush;
    private Texture itemBg;
    private Texture itemIcon;
    private Texture itemButton;
    private Texture itemButtonActive;
    private ShopItem data;

    /**
     * Set on touch down and cleared on touch up; while true, the button draws its active texture.
     */
    private boolean btnBuyWGoldPressed = false;
    private boolean btnBuyWDiamondsPressed = false;

    private int itemIndex;
    private Preferences preferences;
    private ShopPanelListener listener;

    /**
     * Both buttons are created even when they are not added, so showLoader and setBounds can reach
     * them without null checks.
     */
    Actor btnBuyWGold;
    Actor btnBuyWDiamonds;
    private Loader loader;

    public ShopProductItem(ShopItem data, FontGenerator fontGenerator, AssetManager assetManager, Preferences preferences, int i, ShopPanelListener listener) {
        this.assetManager = assetManager;
        this.fontGenerator = fontGenerator;
        this.itemIndex = i;
        this.data = data;
        this.preferences = preferences;
        this.listener = listener;

        panelBrush = assetManager.get("ui/panel_light_brush.png");
        itemBg = assetManager.get("ui/inventory_item.png");
        // A character product loads its avatar by character name; any other product loads the Icon
        // path under ui/. AssetManager.get fails unless the texture was loaded beforehand.
        itemIcon = assetManager.get("ui/" + (data.GameCharacter != null ? ("avatars/" + data.GameCharacter + ".png") : data.Icon));
        itemButton = assetManager.get("ui/inventory_item_button.png");
        itemButtonActive = assetManager.get("ui/inventory_item_button_active.png");

        Texture gold = assetManager.get("ui/gold_icon.png");
        Texture diamond = assetManager.get("ui/diamond_icon.png");
        // Aspect ratios keep the coin icons undistorted when they are scaled to the button height.
        float goldRatio = (float) gold.getWidth() / gold.getHeight();
        float diamondRatio = (float) diamond.getWidth() / diamond.getHeight();

        btnBuyWGold = new Actor() {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                float iconH = getHeight() * 0.7f;
                float iconW = iconH * goldRatio;
                batch.draw((btnBuyWGoldPressed ? itemButtonActive : itemButton), getX(), getY(), getWidth(), getHeight());
                batch.draw(gold, getX() + getWidth() * 0.09f, getY() + getHeight() * 0.15f, iconW, iconH);
                // The price is centred over the whole button width, with the icon near its left
                // edge.
                if (data.GoldPrice != null) {
                    fontGenerator.getFonts().fontWorldViewObjectName.draw(batch, data.GoldPrice + "", getX(), getY() + getHeight() * 0.6f, getWidth(), Align.center, true);
                }
            }
        };
        btnBuyWGold.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                btnBuyWGoldPressed = true;
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // touchUp reaches this listener wherever the touch ends, so the purchase request
                // goes out on any release. The loader then replaces both buttons until the result
                // comes back.
                btnBuyWGoldPressed = false;
                listener.buyItemWithGold(data);
                showLoader(true);
            }
        });
        // Without a gold price the button is never added, so it is neither drawn nor touchable.
        if (data.GoldPrice != null) {
            addActor(btnBuyWGold);
        }

        btnBuyWDiamonds = new Actor() {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                float iconH = getHeight() * 0.6f;
                float iconW = iconH * diamondRatio;
                batch.draw((btnBuyWDiamondsPressed ? itemButtonActive : itemButton), getX(), getY(), getWidth(), getHeight());
                batch.draw(diamond, getX() + getWidth() * 0.075f, getY() + getHeight() * 0.15f, iconW, iconH);
                if (data.DiamondPrice != null) {
                    fontGenerator.getFonts().fontWorldViewObjectName.draw(batch, data.DiamondPrice + "", getX(), getY() + getHeight() * 0.6f, getWidth(), Align.center, true);
                }
            }
        };
        btnBuyWDiamonds.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                btnBuyWDiamondsPressed = true;
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                btnBuyWDiamondsPressed = false;
                listener.buyItemWithDiamonds(data);
                showLoader(true);
            }
        });
        if (data.DiamondPrice != null) {
            addActor(btnBuyWDiamonds);
        }

        // The loader starts hidden and is added last, so it draws above the buttons.
        loader = new Loader(assetManager);
        loader.setVisible(false);
        addActor(loader);
    }

    public String getProductId(){
        return data.ProductId;
    }

    /**
     * Loader and buttons are always shown as opposites. Making visible a button that was never
     * added has no effect on screen.
     */
    public void showLoader(boolean show) {
        loader.setVisible(show);
        btnBuyWDiamonds.setVisible(!show);
        btnBuyWGold.setVisible(!show);
    }

    @Override
    public void setBounds (float x, float y, float w, float h) {
        super.setBounds(x, y, w, h);
        // Buttons take 20% of the row width at a 10:3 ratio and are right-aligned at 98% of the
        // width; the diamonds button sits at the top with a 5% margin and the gold button at the
        // bottom. A 500 x 200 row gives 100 x 30 buttons at x 390, with y 160 and y 10.
        float btnW = w * 0.2f;
        float btnH = btnW * 0.3f;
        float btnX = (w * 0.98f) - btnW;
        float btnY = (h * 0.95f) - btnH;
        float btnYBottom = h * 0.05f;
        btnBuyWDiamonds.setBounds(btnX, btnY, btnW, btnH);
        btnBuyWGold.setBounds(btnX, btnYBottom, btnW, btnH);

        // The loader is given 40% of the row height and placed at the diamonds button's x, half a
        // button height below it.
        loader.setHeightScale(getHeight() * 0.4f);
        loader.setPosition(btnX, btnY - (btnH * 0.5f));
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.draw(panelBrush, getX(), getY(), getWidth(), getHeight());
        // The icon is a square of 90% of the row height with 5% margins. The text starts 0.2
        // icon-widths to its right and wraps within half the row width.
        float iconSize = getHeight() * 0.9f;
        float iconY = getY() + getHeight() * 0.05f;
        float iconX = getX() + getWidth() * 0.01f;
        batch.draw(itemIcon, iconX, iconY, iconSize, iconSize);
        fontGenerator.getFonts().fontWorldViewObjectName.draw(batch, getItemDescription(), iconX + iconSize * 1.2f, getY() + getHeight() * .9f, getWidth() * .5f, Align.left, true);
        // super.draw runs last, so the buttons and loader draw over the background and text.
        super.draw(batch, parentAlpha);
    }

    /**
     * Rebuilt on every frame. Lines are separated with newlines, and colours are embedded through
     * FontHelper markup.
     */
    private String getItemDescription() {
        String text = FontHelper.getColoredString(data.ItemName, "#fff2d5") + (data.IsBlessed ? FontHelper.getColoredString(" (Blessed) ", "#60f3f1") : "") + "\n";
        if (data.GameCharacter == null) {
            text += "Level: " + data.ItemLevel + "\n";
            text += "Type: " + ItemTypes.getTypeName(data.ItemType) + "\n";
            if (data.ItemClass != CharacterClasses.ANY) {
                text += "Class: " + CharacterClasses.getClassName(data.ItemClass) + "\n";
            }
            // Consumables and loot boxes get an Effect label; all other types get Stats.
            if (data.ItemType != ItemTypes.CONSUMABLE && data.ItemType != ItemTypes.LOOTBOX) {
                text += "Stats: ";
            } else {
                text += "Effect: ";
            }

            if (data.ItemType == ItemTypes.LOOTBOX) {
                text += FontHelper.getColoredString("A mysterious box holding wonderful items. Buy one to open and acquire them.", "#9df66c");
            }

            // Each bonus is added only when nonzero, so an item with no bonuses ends with its
            // label and nothing after it.
            if (data.BonusAttack != 0) {
                text += FontHelper.getColoredStat(data.BonusAttack, " ATT") + " ";
            }
            if (data.BonusDefense != 0) {
                text += FontHelper.getColoredStat(data.BonusDefense, " DEF") + " ";
            }
            if (data.BonusHP != 0) {
                text += FontHelper.getColoredStat(data.BonusHP, " HP") + " ";
            }
            if (data.BonusEnergy != 0) {
                text += FontHelper.getColoredStat(data.BonusEnergy, " SP/MP") + " ";
            }
            if (data.BonusCrit != 0) {
                text += FontHelper.getColoredStat(data.BonusCrit, "% CRT") + " ";
            }

            if (data.HealModifier != 0) {
                // The modifier is a fraction and the cast truncates: 0.25 shows as 25%, and 0.333
                // shows as 33%.
                text += FontHelper.getColoredString("Restores " + (int)(data.HealModifier * 100) + "% of the character's maximum HP.", "#9df66c");
            }
            if (data.EnergyModifier != 0) {
                // Stamina potions name SP; any other subtype names MP.
                text += FontHelper.getColoredString("Restores " + (int)(data.EnergyModifier * 100) + "% of the character's maximum " + (data.ItemSubType == ItemSubTypes.STAMINA_POTION ? "SP" : "MP") + ".", "#9df66c");
            }
        }
        else{
            text += FontHelper.getColoredString("Buying this character will add them your Roster, accessible from the character panel.", "#9df66c");
        }
        return text;
    }
}
