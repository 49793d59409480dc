/*
 * Builds a character screen as a scene2d Group with three tabs: a stats grid of base values plus
 * equipment bonuses, five equipment slots that can be touched, and a scrolling, clipped list of
 * roster entries. The shared activeTab field decides what draw() paints and whether the panel's
 * own touch listener tests slots, and the tab actors change it. The equippedItems list is filled
 * by setCharacterData and changed by itemEquipped and itemRemoved, then read by the slot lookup
 * and the stats builder. The panel needs its size set before setupTabs, and setupTabs must run
 * before setupCharacterRoster because it creates rosterItems.
 */
package com.ralnorel.game.Actors;

import com.ralnorel.game.Actors.UI.CharacterItem;
import com.ralnorel.game.Constants.UIAssets;
import com.ralnorel.game.Helpers.FontHelper;
import com.ralnorel.game.Helpers.SoundsHelper;
import com.ralnorel.game.Listeners.CharacterSelectedListener;
import com.ralnorel.game.Listeners.EventCompleteListener;
import com.ralnorel.game.Models.CharacterData;
import com.ralnorel.game.Models.ItemData;
import com.ralnorel.game.Models.UI.TextGridRow;
import com.ralnorel.game.UI.FontGenerator;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;

public class CharacterPanel extends Group {
    private Texture panel,iconHolderTexture,iconActiveTexture,itemDescriptionTexture;
    private AssetManager assetManager;
    private FontGenerator fontGenerator;
    /**
     * activeTab is 0 for stats, 1 for items and 2 for roster. activeItem is the highlighted slot
     * index from 0 to 4, or -1 when none is highlighted.
     */
    private int activeTab = 0, activeItem = -1;
    private ArrayList<Actor> tabs;
    private Texture iconTexture;
    private Preferences preferences;
    private CharacterData data;
    private ArrayList<ItemData> equippedItems;
    private EventCompleteListener requestInventoryListener;
    private CharacterSelectedListener characterSelectedListener;
    private Group rosterItems;
    private ArrayList<CharacterItem> characterItems;
    private float scrollIndicator;

    public CharacterPanel(FontGenerator fontGenerator, AssetManager assetManager, Preferences preferences) {
        this.assetManager = assetManager;
        this.fontGenerator = fontGenerator;
        this.preferences = preferences;
        this.panel = assetManager.get("ui/character_panel.png");
        this.iconHolderTexture = assetManager.get("ui/inventory_item_icon.png");
        this.iconActiveTexture = assetManager.get("ui/inventory_item_active_icon.png");
        this.itemDescriptionTexture = assetManager.get("ui/item_description_pane.png");
        this.tabs = new ArrayList<Actor>();
        this.statsScreenData = new ArrayList<TextGridRow>();
        this.equippedItems = new ArrayList<ItemData>();
        this.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Slots only react while the items tab is showing. The sizes below use local
                // coordinates, so they leave out the getX() and getY() offsets that draw() adds.
                if (activeTab == 1) {
                    float itemIconSize = getHeight() * 0.25f;
                    float itemIconX = getWidth() * 0.1f;
                    float itemIconTopY = getHeight() * 0.80f;
                    float itemIconY = getHeight() * 0.50f;
                    float itemIconSpacing = itemIconSize * 1.15f;

                    // Example with height 500: icons are 125, the first row is hit between y 250
                    // and 400, and the second between 50 and 175, as they are drawn.
                    if (y >= getHeight() * 0.10f && y <= getHeight() * 0.80f) {
                        for (int i = 0; i < 5; i++) {
                            float rowBottomY = itemIconY;
                            float xSpacing = itemIconSpacing * i;
                            float rowTopY = itemIconTopY;

                            // Slots 3 and 4 form a second row, shifted right by 13% of the width
                            // and down by 40% of the height; the same layout rule appears in
                            // draw().
                            if (i > 2) {
                                xSpacing = (getWidth() * 0.13f + itemIconSpacing * (i - 3));
                                rowBottomY -= getHeight() * 0.4f;
                                rowTopY = rowBottomY + itemIconSize;
                            }

                            if (x >= itemIconX + xSpacing && x <= (itemIconX + xSpacing) + itemIconSize &&
                                    y >= rowBottomY && y <= rowTopY) {
                                // The slot counts as filled when draw() shows an item in it. An
                                // empty slot asks the listener to open the inventory instead.
                                if (getEquippedItemInSlot(i) != null) {
                                    activeItem = i;
                                } else {
                                    if (requestInventoryListener != null)
                                        requestInventoryListener.eventComplete();
                                }
                                // Stops at the first slot hit, so one touch acts on at most one
                                // slot.
                                break;
                            }
                        }
                    }
                }
                // Returning false leaves the touch unclaimed, so this listener gets no drag or up
                // events for it.
                return false;
            }
        });
    }

    public void setCharacterSelectedListener(CharacterSelectedListener listener) {
        characterSelectedListener = listener;
    }

    /**
     * Each call rebuilds the list from scratch and resets the scroll offset. rosterItems must
     * already exist, so setupTabs has to run first.
     */
    public void setupCharacterRoster(ArrayList<CharacterData> characters) {
        // Each entry takes 30% of the roster height, and entries are stacked downward from the top
        // with a 1.2 step. For example, with a roster height of 360, entries are 108 tall at y
        // 252, 122.4, -7.2 and so on; entries below zero are clipped until scrolled into view.
        final float itemH = rosterItems.getHeight() * 0.3f;
        float itemY = rosterItems.getHeight() - itemH;
        scrollIndicator = 0;

        if (characterItems == null)
            characterItems = new ArrayList<CharacterItem>();

        characterItems.clear();

        if (rosterItems.hasChildren())
            rosterItems.clearChildren();

        for (final CharacterData character : characters) {
            CharacterItem item = new CharacterItem(character, fontGenerator, assetManager, preferences);
            item.setBounds(0, itemY, rosterItems.getWidth(), itemH);
            // Each entry forwards to whatever panel listener is set when it is tapped, so the
            // listener can be set before or after the roster is built.
            item.setCharacterSelectedListener(new CharacterSelectedListener() {
                @Override
                public void characterSelected(CharacterData data) {
                    if (characterSelectedListener != null)
                        characterSelectedListener.characterSelected(data);
                }
            });
            rosterItems.addActor(item);
            characterItems.add(item);

            itemY -= itemH * 1.2f;
        }
    }

    public void setRequestInventoryListener(EventCompleteListener requestInventoryListener) {
        this.requestInventoryListener = requestInventoryListener;
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        for (Actor tab : tabs) {
            tab.setVisible(visible);
        }
    }

    public void updateStatsScreen() {
        // Sums each stat bonus over every equipped item and shows the total next to the base
        // value. A zero total adds nothing, a positive total is green with a plus sign, and a
        // negative total is red. For example, attack bonuses of 3 and -1 give " (+2)" in green.
        // data must be set before this runs.
        int maxHPBonus = 0, maxEnergyBonus = 0, attBonus = 0, defBonus = 0, critBonus = 0;
        for (ItemData item : equippedItems) {
            maxHPBonus += item.BonusHP;
            maxEnergyBonus += item.BonusEnergy;
            attBonus += item.BonusAttack;
            defBonus += item.BonusDefense;
            critBonus += item.BonusCrit;
        }
        statsScreenData.clear();
        statsScreenData.add(new TextGridRow("Name:", data.Name));
        statsScreenData.add(new TextGridRow("Level:", "" + data.Level));
        // Shows the experience still needed, which is NextLevelExperience minus Experience.
        statsScreenData.add(new TextGridRow("XP to next level:", "" + (data.NextLevelExperience - data.Experience)));
        statsScreenData.add(new TextGridRow("Health:", "" + data.CurrentHealth + "/" + data.MaxHealth +
                (maxHPBonus != 0 ? FontHelper.getColoredString(" (" + ((maxHPBonus > 0) ? "+" : "") + maxHPBonus + ")",
                        maxHPBonus < 0 ? "#f66c6c" : "#9df66c") : "")));
        statsScreenData.add(new TextGridRow("" + (data.IsManaUser ? "Mana:" : "Stamina:"), "" + data.CurrentEnergy + "/" + data.MaxEnergy +
                (maxEnergyBonus != 0 ? FontHelper.getColoredString(" (" + ((maxEnergyBonus > 0) ? "+" : "") + maxEnergyBonus + ")",
                        maxEnergyBonus < 0 ? "#f66c6c" : "#9df66c") : "")));
        statsScreenData.add(new TextGridRow("Attack:", "" + data.AttackDamage +
                (attBonus != 0 ? FontHelper.getColoredString(" (" + ((attBonus > 0) ? "+" : "") + attBonus + ")",
                        attBonus < 0 ? "#f66c6c" : "#9df66c") : "")));
        statsScreenData.add(new TextGridRow("Defense:", "" + data.Defense +
                (defBonus != 0 ? FontHelper.getColoredString(" (" + ((defBonus > 0) ? "+" : "") + defBonus + ")",
                        defBonus < 0 ? "#f66c6c" : "#9df66c") : "")));
        statsScreenData.add(new TextGridRow("Crit Chance:", "" + data.CriticalChance + "%" +
                (critBonus != 0 ? FontHelper.getColoredString(" (" + ((critBonus > 0) ? "+" : "") + critBonus + ")",
                        critBonus < 0 ? "#f66c6c" : "#9df66c") : "")));
    }

    /**
     * Keeps only the items whose EquippedBy matches this character's Id; items with a null
     * EquippedBy are skipped. The highlight resets to slot 0 when anything is equipped and to -1
     * otherwise, and the stats grid is rebuilt.
     */
    public void setCharacterData(CharacterData data, ArrayList<ItemData> allItems) {
        this.data = data;
        this.equippedItems.clear();
        for (ItemData item : allItems) {
            if (item.EquippedBy != null && item.EquippedBy.equals(data.Id)) {
                this.equippedItems.add(item);
            }
        }
        if (this.equippedItems.size() > 0)
            activeItem = 0;
        else
            activeItem = -1;

        updateStatsScreen();
    }

    public CharacterData getCharacterData() {
        return data;
    }

    private ArrayList<TextGridRow> statsScreenData;

    /**
     * The first equipped item whose type and subtype fit the slot, or null for an empty slot.
     */
    private ItemData getEquippedItemInSlot(int index) {
        for (ItemData item : equippedItems)
            if (item.ItemType == getItemTypeFromIndex(index) && item.ItemSubType == getItemSubTypeFromIndex(index))
                return item;
        return null;
    }

    /**
     * Slots 0 to 2 map to type 2, slot 3 maps to type 1, and every other index maps to type 3.
     * Together with the subtype mapping below, each slot matches a single type and subtype pair.
     */
    private int getItemTypeFromIndex(int index) {
        if (index >= 0 && index <= 2)
            return 2;
        else if (index == 3)
            return 1;

        return 3;
    }

    /**
     * Slots 0, 1 and 2 use subtypes 1, 2 and 3. Any other index, including the weapon and
     * accessory slots, uses subtype 0.
     */
    private int getItemSubTypeFromIndex(int index) {
        switch (index) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 3;
        }

        return 0;
    }

    // Character classes: 1 = warrior-style, 3 = caster-style, 2 = rogue-style armour names
    private String getSlotTitle(int index) {
        // Slots 0 to 2 are titled by CharacterClass. With a class value other than 1, 2 or 3,
        // those slots fall through to "ACCESSORY", because only index 3 gives "WEAPON".
        return index == 0 && data.CharacterClass == 1 ? "SHOULDERS" :
                index == 0 && data.CharacterClass == 3 ? "BRACERS" :
                        index == 0 && data.CharacterClass == 2 ? "GLOVES" :
                                index == 1 && data.CharacterClass == 1 ? "CHEST" :
                                        index == 1 && data.CharacterClass == 3 ? "ROBE" :
                                                index == 1 && data.CharacterClass == 2 ? "CLOAK" :
                                                        index == 2 && data.CharacterClass == 1 ? "HELMET" :
                                                                index == 2 && data.CharacterClass == 3 ? "BELT" :
                                                                        index == 2 && data.CharacterClass == 2 ? "BOOTS" :
                                                                                index == 3 ? "WEAPON" : "ACCESSORY";
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The background is drawn before super.draw so that the tabs and roster entries appear on
        // top of it, while the stats grid and slots are drawn after the children.
        batch.draw(panel, getX(), getY(), getWidth(), getHeight());

        super.draw(batch, parentAlpha);

        float statsGridY = getY() + getHeight() * 0.8f;
        float statsGridX = getX() + getWidth() * 0.1f;
        float statsGridW = getWidth() * 0.8f;
        if (activeTab == 0 && statsScreenData.size() > 0) {
            FontHelper.drawTextGrid(fontGenerator.getFonts().fontAbilityDescription, batch,
                    statsScreenData, statsGridX, statsGridY, statsGridW);
        }

        if (activeTab == 1) {
            // With width 400 and height 500, icons are 125 wide and spaced 143.75 apart. The top
            // row sits at x 40, 183.75 and 327.5 with y 250, and the bottom row sits at x 92 and
            // 235.75 with y 50, all offset by the panel position.
            float itemIconSize = getHeight() * 0.25f;
            float itemIconX = getX() + getWidth() * 0.1f;
            float itemIconY = getY() + getHeight() * 0.50f;
            float itemIconSpacing = itemIconSize * 1.15f;
            // The placeholder is inset 10% of the slot size on each side, which gives 80% size.
            // The wrapper values are computed here but are never drawn.
            float iconSize = itemIconSize * 0.8f;
            float iconWrapperSize = itemIconSize * 0.936f;
            float iconX = itemIconX + itemIconSize * 0.1f;
            float iconWrapperX = itemIconX + itemIconSize * 0.032f;
            float iconY = itemIconY + itemIconSize * 0.1f;
            float iconWrapperY = itemIconY + itemIconSize * 0.032f;

            for (int i = 0; i < 5; i++) {
                float rowBottomY = itemIconY;
                float rowIconY = iconY;
                float wrapperY = iconWrapperY;
                float xSpacing = itemIconSpacing * i;

                if (i > 2) {
                    xSpacing = (getWidth() * 0.13f + itemIconSpacing * (i - 3));
                    rowBottomY -= getHeight() * 0.4f;
                    rowIconY -= getHeight() * 0.4f;
                    wrapperY -= getHeight() * 0.4f;
                }

                // Slots 0 and 2 keep the lesser armour placeholder. Every placeholder and item
                // icon is fetched from the AssetManager on each frame, so those textures must
                // already be loaded.
                String placeholderToUse = UIAssets.ARMOR_LESSER_PLACEHOLDER_ICON;
                if (i == 1)
                    placeholderToUse = UIAssets.ARMOR_PLACEHOLDER_ICON;
                else if (i == 3)
                    placeholderToUse = UIAssets.WEAPON_PLACEHOLDER_ICON;
                else if (i == 4)
                    placeholderToUse = UIAssets.ACC_PLACEHOLDER_ICON;

                batch.draw(iconHolderTexture, itemIconX + xSpacing, rowBottomY, itemIconSize, itemIconSize);
                batch.draw(assetManager.get("ui/" + placeholderToUse, Texture.class),
                        iconX + xSpacing, rowIconY, iconSize, iconSize);

                fontGenerator.getFonts().fontTabTitleText.draw(batch, getSlotTitle(i),
                        itemIconX + xSpacing, rowBottomY + itemIconSize * 1.2f, itemIconSize, Align.center, false);

                // The equipped icon is drawn over the placeholder, and the active frame is drawn
                // last so that it stays on top.
                ItemData item = getEquippedItemInSlot(i);
                if (item != null) {
                    batch.draw(assetManager.get("ui/" + item.Icon, Texture.class), itemIconX + xSpacing, rowBottomY,
                            itemIconSize, itemIconSize);
                }

                if (activeItem == i) {
                    batch.draw(iconActiveTexture, itemIconX + xSpacing, rowBottomY, itemIconSize, itemIconSize);
                }
            }
        }
    }

    /**
     * The roster group is visible only on tab 2, which also keeps it from taking touches on the
     * other tabs.
     */
    private void tabChanged() {
        if (activeTab == 2)
            rosterItems.setVisible(true);
        else
            rosterItems.setVisible(false);
    }

    public void setupTabs() {
        final Texture tabTexture = assetManager.get("ui/inventory_tab_button.png", Texture.class);
        final Texture activeTabTexture = assetManager.get("ui/inventory_tab_button_active.png", Texture.class);
        // Tab width follows the texture's aspect ratio, so the tabs keep their shape at any panel
        // height. The three tabs sit side by side, starting at 8% of the panel width.
        final float tabRatio = tabTexture.getWidth() / (float) tabTexture.getHeight();
        float tabHeight = getHeight() * 0.10f;
        float tabWidth = tabHeight * tabRatio;
        float tabX = getWidth() * 0.08f;
        float tabY = getHeight() * 0.847f;
        Actor tab = new Actor() {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                if (isVisible()) {
                    batch.draw(activeTab == 0 ? activeTabTexture : tabTexture,
                            getX(), getY(), getWidth(), getHeight());
                    fontGenerator.getFonts().fontWorldViewObjectName.draw(batch, activeTab == 0 ?
                                    FontHelper.getColoredString("STATS", "#000000") : "STATS",
                            getX(), getY() + getHeight() * 0.6f, getWidth(), Align.center, false);
                }
            }
        };
        tab.setBounds(tabX, tabY, tabWidth, tabHeight);
        // Copies the panel's current visibility, because the setVisible override only affects tabs
        // that already exist.
        tab.setVisible(isVisible());
        tab.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                activeTab = 0;
                tabChanged();
                SoundsHelper.playSound(preferences, assetManager,
                        "music/sounds/tap.wav", false);
                return false;
            }
        });
        tabs.add(tab);
        addActor(tab);

        tab = new Actor() {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                if (isVisible()) {
                    batch.draw(activeTab == 1 ? activeTabTexture : tabTexture, getX(), getY(),
                            getWidth(), getHeight());
                    fontGenerator.getFonts().fontWorldViewObjectName.draw(batch, activeTab == 1 ?
                                    FontHelper.getColoredString("ITEMS", "#000000") : "ITEMS",
                            getX(), getY() + getHeight() * 0.6f, getWidth(), Align.center, false);
                }
            }
        };
        tab.setBounds(tabX + tabWidth, tabY, tabWidth, tabHeight);
        tab.setVisible(isVisible());
        tab.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                activeTab = 1;
                tabChanged();
                SoundsHelper.playSound(preferences, assetManager,
                        "music/sounds/tap.wav", false);
                return false;
            }
        });
        tabs.add(tab);
        addActor(tab);

        tab = new Actor() {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                if (isVisible()) {
                    batch.draw(activeTab == 2 ? activeTabTexture : tabTexture, getX(), getY(),
                            getWidth(), getHeight());
                    fontGenerator.getFonts().fontWorldViewObjectName.draw(batch, activeTab == 2 ?
                                    FontHelper.getColoredString("ROSTER", "#000000") : "ROSTER",
                            getX(), getY() + getHeight() * 0.6f, getWidth(), Align.center, false);
                }
            }
        };
        tab.setBounds(tabX + tabWidth * 2, tabY, tabWidth, tabHeight);
        tab.setVisible(isVisible());
        tab.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                activeTab = 2;
                tabChanged();
                SoundsHelper.playSound(preferences, assetManager,
                        "music/sounds/tap.wav", false);
                return false;
            }
        });
        tabs.add(tab);
        addActor(tab);

        // Clips the roster entries to the group's rectangle so that scrolled entries don't spill
        // outside it. The rectangle is the panel position plus the group's offset, and the height
        // gets one extra unit.
        rosterItems = new Group() {
            @Override
            protected void drawChildren(Batch batch, float parentAlpha) {
                Gdx.gl.glEnable(GL20.GL_SCISSOR_TEST);
                // getPanel() is used because, inside this anonymous Group, getX() and getY() refer
                // to the group itself.
                Gdx.gl.glScissor((int) (getPanel().getX() + getX()), (int) (getPanel().getY() + getY()), (int) getWidth(), ((int) getHeight() + 1));
                super.drawChildren(batch, parentAlpha);

                // The batch is flushed before the scissor test is disabled, so the entries it has
                // queued are actually drawn clipped.
                batch.flush();
                Gdx.gl.glDisable(GL20.GL_SCISSOR_TEST);
            }
        };
        rosterItems.setBounds(getWidth() * 0.1f, getHeight() * 0.10f, getWidth() * 0.8f, getHeight() * 0.72f);
        addActor(rosterItems);
        rosterItems.addListener(new InputListener() {
            private float lastY;

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (!(y < 0) && !(y > rosterItems.getHeight()))
                    lastY = y;

                // Returning true claims the touch, which scene2d needs before it sends
                // touchDragged events to this listener.
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                // Drags that move outside the roster's vertical range are ignored, and lastY keeps
                // its last value inside the range.
                if (!(y < 0) && !(y > rosterItems.getHeight())) {
                    // The scroll limit is the stacked entry height minus 85% of the panel height;
                    // getHeight() here is the panel's. For example, with 5 entries and a panel
                    // height of 500, the limit is 5 × 150 − 425 = 325.
                    float lastItemBorder = characterItems.size() * getHeight() * 0.30f - getHeight() * 0.85f;

                    if (lastY < y && scrollIndicator <= lastItemBorder) {
                        float step = y - lastY;
                        scrollIndicator += step; // Track how far the roster list is scrolled

                        // Clamps the last step at the limit. With the offset at 300 and a 40-unit
                        // drag up, the offset reaches 340, so the step becomes 40 − 15 = 25 and
                        // the offset ends at 325.
                        if (scrollIndicator > lastItemBorder) {
                            step -= scrollIndicator - lastItemBorder;
                            scrollIndicator = lastItemBorder;
                        }

                        for (CharacterItem item : characterItems) {
                            item.setY(item.getY() + step);
                        }
                    } else if (lastY > y && scrollIndicator > 0) {
                        float step = lastY - y;
                        scrollIndicator -= step;

                        // Clamps at the top. With the offset at 10 and a 30-unit drag down, the
                        // offset reaches -20, so the step becomes 10 and the offset ends at 0.
                        if (scrollIndicator < 0) {
                            step -= Math.abs(scrollIndicator);
                            scrollIndicator = 0;
                        }

                        for (CharacterItem item : characterItems) {
                            item.setY(item.getY() - step);
                        }
                    }

                    lastY = y;
                }
            }
        });
        tabChanged();
    }

    /**
     * Lets anonymous inner classes reach this panel without their own members hiding it.
     */
    private CharacterPanel getPanel() {
        return this;
    }

    /**
     * Replaces the first equipped item of the same type and subtype, so each slot holds a new item
     * rather than a duplicate, then rebuilds the stats grid.
     */
    public void itemEquipped(ItemData data) {
        for (ItemData item : this.equippedItems) {
            if (item.ItemType == data.ItemType && item.ItemSubType == data.ItemSubType) {
                this.equippedItems.remove(item);
                // Breaking right after the removal keeps the for-each loop from taking another
                // step on the changed list, which would throw ConcurrentModificationException.
                break;
            }
        }

        this.equippedItems.add(data);
        updateStatsScreen();
    }

    /**
     * Matches on Id and removes only the first match; a null Id on an equipped item would throw
     * here.
     */
    public void itemRemoved(ItemData data) {
        for (int i = 0; i < equippedItems.size(); i++) {
            if (equippedItems.get(i).Id.equals(data.Id)) {
                this.equippedItems.remove(i);
                break;
            }
        }
    }
}
