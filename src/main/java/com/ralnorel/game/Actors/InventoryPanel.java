/*
 * Shows a scrollable, tab-filtered list of items inside a textured panel and passes item actions
 * on to an outside listener. setInventoryItems stores the caller's list and calls
 * populateAndFilterItems. That method builds one InventoryItem actor for each entry that passes
 * the current context, character and tab filters. Tab clicks and setInventoryContext rerun the
 * same rebuild from the stored list. The items list and the clipped inventoryItems group hold the
 * same shown actors and are kept in step. setupTabButtons should run after the panel has its size,
 * because tab bounds are taken from it, and before setInventoryContext if tab visibility is to
 * apply.
 */
package com.ralnorel.game.Actors;

import com.ralnorel.game.Constants.CharacterClasses;
import com.ralnorel.game.Constants.InventoryContexts;
import com.ralnorel.game.Constants.ItemTypes;
import com.ralnorel.game.Helpers.FontHelper;
import com.ralnorel.game.Helpers.SoundsHelper;
import com.ralnorel.game.Listeners.InventoryItemListener;
import com.ralnorel.game.Listeners.InventoryPanelListener;
import com.ralnorel.game.Models.CharacterData;
import com.ralnorel.game.Models.ItemData;
import com.ralnorel.game.UI.FontGenerator;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;

// The inventory panel contains the screen logic for the inventory,
// e.g. tab clicks and filtering the listed items.
// Also passes item events (equip, loot, use) on to the panel listener.
public class InventoryPanel extends Group {
    /**
     * Shown item actors in display order; each is also a child of inventoryItems, and its position
     * in this list is what updateIndex receives after a removal.
     */
    private ArrayList<InventoryItem> items;
    private Group inventoryItems;
    private ArrayList<Actor> tabs;

    /**
     * One of the InventoryContexts values; it decides which filters apply, which tabs are visible,
     * the first tab's caption and whether the loot title is drawn.
     */
    private int inventoryContext;
    
    private Texture panel;

    /**
     * Drag offset; set to 0 on every rebuild and otherwise moved only by the drag listener, read
     * through getScrollIndicator.
     */
    private float scrollIndicator;
    /**
     * Y of the previous touch or drag event, so each drag step adds only the change since the last
     * event.
     */
    private float lastY = 0;

    private FontGenerator fontGenerator;
    private AssetManager assetManager;
    private Preferences preferences;
    private InventoryPanelListener inventoryItemListener;

    /**
     * 0 all, 1 weapons, 2 armor, 3 potions; the same values drive the tab highlight in each tab's
     * draw and the filter in populateAndFilterItems.
     */
    private int activeTab = 0;

    /**
     * The list passed to setInventoryItems, not a copy; itemUsed, itemDropped and itemLooted remove entries
     * from it.
     */
    private ArrayList<ItemData> originalData;
    private CharacterData characterData;

    /**
     * The panel texture must already be loaded in the asset manager, since get is called rather
     * than load.
     */
    public InventoryPanel(FontGenerator fontGenerator, AssetManager assetManager, Preferences preferences) {
        this.assetManager = assetManager;
        this.fontGenerator = fontGenerator;
        this.preferences = preferences;

        panel = assetManager.get("ui/inventory_panel.png");

        items = new ArrayList<InventoryItem>();
        tabs = new ArrayList<Actor>();
        inventoryItems = new Group();

        // Clip the item list to the bounds of the item group
        this.inventoryItems = new Group() {
            // The scissor box is the panel position plus this group's offset, in whole pixels,
            // with one extra pixel of height; children drawn outside it, such as rows scrolled
            // past the edge, are cut off.
            protected void drawChildren(Batch batch, float parentAlpha) {
                Gdx.gl.glEnable(GL20.GL_SCISSOR_TEST);
                Gdx.gl.glScissor((int) (getPanel().getX() + this.getX()), (int) (getPanel().getY() + this.getY()), (int) this.getWidth(), (int) (this.getHeight() + 1));
                super.drawChildren(batch, parentAlpha);
                // Flushing while the scissor test is still on makes the sprites queued by the
                // children draw clipped; otherwise they would reach the screen after the test is
                // disabled.
                batch.flush();
                Gdx.gl.glDisable(GL20.GL_SCISSOR_TEST);
            }
        };

        this.addActor(this.inventoryItems);
    }

    /**
     * Lets the anonymous group above reach this panel, since this inside that group refers to the
     * group itself.
     */
    public InventoryPanel getPanel() {
        return this;
    }

    public void setCharacterData(CharacterData data) {
        this.characterData = data;
    }

    public CharacterData getCharacterData() {
        return this.characterData;
    }

    public void setInventoryItemListener(InventoryPanelListener listener) {
        this.inventoryItemListener = listener;
    }

    /**
     * Existing rows take the new context at once. Every tab is shown unless the context is 4,
     * where only the first tab stays visible. If items were already set, the first tab is made
     * active and the list is rebuilt so the new context's filters apply.
     */
    public void setInventoryContext(int context) {
        this.inventoryContext = context;

        for(InventoryItem existing : this.items) {
            existing.setActiveContext(this.inventoryContext);
        }

        int index = 0;
        for(Actor tab : this.tabs) {
            if(context != 4) {
                tab.setVisible(true);
            } else {
                tab.setVisible(index == 0);
            }

            index++;
        }

        if(this.originalData != null)
        {
            this.activeTab = 0;
            this.populateAndFilterItems(this.originalData);
        }
    }

    /**
     * Order matters: background first, then the text, then super.draw so tabs and rows appear over
     * both. The empty message checks the shown list, so a tab with no matching items also shows
     * it.
     */
    public void draw(Batch batch, float parentAlpha) {
        batch.draw(this.panel, this.getX(), this.getY(), this.getWidth(), this.getHeight());

        if(this.items == null || this.items.size() == 0) {
            BitmapFont fontWorldViewObjectName = this.fontGenerator.getFonts().fontWorldViewObjectName;

            float x = this.getX();
            float y = this.getY();
            fontWorldViewObjectName.draw(batch, "No items in inventory.", x, y + this.getHeight() * 0.8F, this.getWidth(), Align.center, false);
        }
        
        if(this.inventoryContext == InventoryContexts.LOOT_PANEL) {
            BitmapFont fontCharacterName = this.fontGenerator.getFonts().fontCharacterName;
            fontCharacterName.draw(batch, FontHelper.getColoredString("Loot", "#fff2d5"), this.getX() + this.getWidth() * 0.12F, this.getY() + this.getHeight() * 0.92F);
        }

        super.draw(batch, parentAlpha);
    }

    /**
     * Builds four tab actors side by side and adds each to this group and to tabs in the order
     * all, weapons, armor, potions, so the list index equals the activeTab value it sets; calling
     * it again adds another set.
     */
    public void setupTabButtons() {
        final Texture tabTexture = assetManager.get("ui/inventory_tab_button.png", Texture.class);
        final Texture activeTabTexture = assetManager.get("ui/inventory_tab_button_active.png", Texture.class);
        float tabRatio = (float) tabTexture.getWidth() / tabTexture.getHeight();

        // Example: a panel 1000 by 1000 with a 200 by 80 tab texture gives ratio 2.5, height 100
        // and width 250 cut to 225, so the tabs start at x 80, 305, 530 and 755, all at y 847.
        float tabHeight = this.getHeight() * 0.1F;

        float tabWidth = tabHeight * tabRatio;

        tabWidth = tabWidth * 0.9F;

        float tabX = this.getWidth() * 0.08F;
        float tabY = this.getHeight() * 0.847F;

        Actor allButton = new Actor() {
            public void draw(Batch batch, float parentAlpha) {
                // The highlight is read from activeTab on each frame, so a click only has to
                // change that field.
                batch.draw(activeTab == 0 ? activeTabTexture : tabTexture, this.getX(), this.getY(), this.getWidth(), this.getHeight());

                String tabCaption = "ALL";
                // In the CONSUMABLES_ONLY context the first tab is captioned POTIONS, as the
                // filter then lets only consumables through.
                if(inventoryContext != InventoryContexts.CONSUMABLES_ONLY) {
                    tabCaption = "ALL";
                } else {
                    tabCaption =  "POTIONS";
                }

                BitmapFont fontTabTitleText = fontGenerator.getFonts().fontTabTitleText;
                fontTabTitleText.draw(batch, (activeTab == 0 ? FontHelper.getColoredString(tabCaption, "#000000") : tabCaption), this.getX(), this.getY() + this.getHeight() * 0.6F, this.getWidth(), Align.center, false);
            }
        };

        allButton.setBounds(tabX, tabY, tabWidth, tabHeight);
        allButton.addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                activeTab = 0;
                SoundsHelper.playSound(preferences, assetManager, "music/sounds/tap.wav", false);

                populateAndFilterItems(originalData);

                // Returning false means this handler does not claim the touch, so no drag or
                // touchUp events follow for this tab.
                return false;
            }
        });
        
        this.addActor(allButton);
        this.tabs.add(allButton);

        Actor weaponsButton = new Actor() {
            public void draw(Batch batch, float parentAlpha) {
                batch.draw(activeTab == 1 ? activeTabTexture : tabTexture, this.getX(), this.getY(), this.getWidth(), this.getHeight());
                BitmapFont fontTabTitleText = fontGenerator.getFonts().fontTabTitleText;
                fontTabTitleText.draw(batch, (activeTab == 1 ? FontHelper.getColoredString("WEAPONS", "#000000") : "WEAPONS"), this.getX(), this.getY() + this.getHeight() * 0.6F, this.getWidth(), Align.center, false);
            }
        };

        weaponsButton.setBounds(tabX + tabWidth, tabY, tabWidth, tabHeight);
        weaponsButton.addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                activeTab = 1;
                SoundsHelper.playSound(preferences, assetManager, "music/sounds/tap.wav", false);

                populateAndFilterItems(originalData);

                return false;
            }
        });

        this.addActor(weaponsButton);
        this.tabs.add(weaponsButton);

        Actor armorButton = new Actor() {
            public void draw(Batch batch, float parentAlpha) {
                batch.draw(activeTab == 2 ? activeTabTexture : tabTexture, this.getX(), this.getY(), this.getWidth(), this.getHeight());
                BitmapFont fontTabTitleText = fontGenerator.getFonts().fontTabTitleText;
                fontTabTitleText.draw(batch, (activeTab == 2 ? FontHelper.getColoredString("ARMOR", "#000000") : "ARMOR"), this.getX(), this.getY() + this.getHeight() * 0.6F, this.getWidth(), Align.center, false);
            }
        };

        armorButton.setBounds(tabX + 2 * tabWidth, tabY, tabWidth, tabHeight);
        armorButton.addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                activeTab = 2;
                SoundsHelper.playSound(preferences, assetManager, "music/sounds/tap.wav", false);

                populateAndFilterItems(originalData);

                return false;
            }
        });

        this.addActor(armorButton);
        this.tabs.add(armorButton);

        Actor potionsButton = new Actor() {
            public void draw(Batch batch, float parentAlpha) {
                batch.draw(activeTab == 3 ? activeTabTexture : tabTexture, this.getX(), this.getY(), this.getWidth(), this.getHeight());
                BitmapFont fontTabTitleText = fontGenerator.getFonts().fontTabTitleText;
                fontTabTitleText.draw(batch, (activeTab == 3 ? FontHelper.getColoredString("POTIONS", "#000000") : "POTIONS"), this.getX(), this.getY() + this.getHeight() * 0.6F, this.getWidth(), Align.center, false);
                batch.draw(activeTab == 3 ? activeTabTexture : tabTexture, this.getX(), this.getY(), 1, 1);
            }
        };
        potionsButton.setBounds(tabX + 3 * tabWidth, tabY, tabWidth, tabHeight);
        potionsButton.addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                activeTab = 3;
                SoundsHelper.playSound(preferences, assetManager, "music/sounds/tap.wav", false);

                populateAndFilterItems(originalData);
                return false;
            }
        });

        this.addActor(potionsButton);
        this.tabs.add(potionsButton);
    }

    public void enableScrolling(boolean enable) {
        // Removes every listener on the panel, not only an earlier scroll listener; calling it
        // with false leaves the panel with none.
        this.getListeners().clear();

        if(enable) {
            this.addListener(new InputListener() {
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    lastY = y;

                    // Returning true claims the touch so touchDragged receives the following drag
                    // events.
                    return true;
                }

                public void touchDragged(InputEvent event, float x, float y, int pointer) {
                    // Dragging up grows the offset while it is within 0.409 panel heights per row
                    // less 0.7 heights; dragging down shrinks it while it is above 0. Example: a
                    // panel 1000 high with 3 rows allows growth while the offset is at most 1227 -
                    // 700 = 527.
                    if(lastY < y && scrollIndicator <= (items.size() * getHeight() * 0.409F) - (getHeight() * 0.7f)) {
                        scrollIndicator = scrollIndicator + (y - lastY);
                    } else {
                        if(lastY > y) {
                            if(scrollIndicator > 0)
                                scrollIndicator = scrollIndicator - (lastY - y);
                        }
                    }

                    lastY = y;
                }
            });
        }
    }

    public void setVisible(boolean visible) {
        super.setVisible(visible);
    }

    public float getScrollIndicator() {
        return this.scrollIndicator;
    }

    // Keeps the original data so the tabs can filter it again later
    public void setInventoryItems(ArrayList<ItemData> data) {
        this.originalData = data;

        populateAndFilterItems(data);
    }

    /**
     * Sets the list area to 72% of the panel height starting 10% up, drops the old row actors,
     * zeroes the scroll offset and creates a fresh InventoryItem for each entry that passes the
     * filters.
     */
    private void populateAndFilterItems(ArrayList<ItemData> data) {
        this.inventoryItems.setBounds(0, this.getHeight() * 0.1F, this.getWidth(), this.getHeight() * 0.72F);

        for(InventoryItem existing : this.items) {
            existing.remove();
        }
        this.items.clear();
        this.scrollIndicator = 0;

        // Counts skipped entries so each shown row's index is its position among shown rows, i -
        // itemsSkipped; with entries 0 and 2 skipped, entry 3 gets index 1.
        int itemsSkipped = 0;

        for(int i=0;i<data.size();i++)  {
            // && binds tighter than ||, so the character check only applies in
            // CHARACTER_PANEL_OPEN with character data set, while the context and tab checks apply
            // on their own; any true clause skips the entry. Example: on the armor tab a weapon is
            // skipped even if it belongs to the character.
            if(
                // If this is the active context
                this.inventoryContext == InventoryContexts.CHARACTER_PANEL_OPEN
                
                // If this isn't null, then it's for a person
                && this.characterData != null

                // If the current data doesn't equal who we're using the inventory to edit,
                // don't show this. 
                && (
                    (data.get(i).EquippedBy != null && !data.get(i).EquippedBy.equals(this.characterData.Id))
                    || (
                        data.get(i).ItemClass != CharacterClasses.ANY
                        && data.get(i).ItemClass != this.characterData.CharacterClass
                    )
                )
                // OR the context is for potions, and this isn't a potion
                || (this.inventoryContext == InventoryContexts.CONSUMABLES_ONLY && data.get(i).ItemType != ItemTypes.CONSUMABLE)
                // OR the user selected the weapons tab, and this isn't a weapon
                || (this.activeTab == 1 && data.get(i).ItemType != ItemTypes.WEAPON)
                // OR the user selected the armor tab, and this isn't armor
                || (this.activeTab == 2 && data.get(i).ItemType != ItemTypes.ARMOR)
                // OR the user selected the potions tab AND this isn't a potion
                || (this.activeTab == 3 && data.get(i).ItemType != ItemTypes.CONSUMABLE)
            ) {
                itemsSkipped++;
                continue;
            }

            // Each row gets this panel, its display index and the entry, and takes the current
            // context straight away.
            final InventoryItem item = new InventoryItem(this, i - itemsSkipped, data.get(i), this.fontGenerator, this.assetManager, this.preferences);
            item.setActiveContext(this.inventoryContext);
            item.addInventoryListener(new InventoryItemListener() {
                @Override
                // When an item is equipped, send that out
                public void itemEquipped(ItemData data) {
                    if(inventoryItemListener != null)
                        inventoryItemListener.itemEquipped(data);
                }

                @Override
                public void itemDropped(ItemData data) {
                    // The entry leaves the shared list and the shown actor goes; the remaining
                    // items are renumbered to close the gap.
                    originalData.remove(data);
                    // Removing from items first lets the loop below give each later row its new
                    // position.
                    items.remove(item);
                    item.remove();

                    for(int i =0;i<items.size();i++) {
                        items.get(i).updateIndex(i);
                    }
                }
                
                @Override
                public void itemLooted(ItemData data) {
                    // The taken item leaves the chest's or bag's own list.
                    originalData.remove(data);
                    items.remove(item);
                    item.remove();

                    for(int i =0;i<items.size();i++) {
                        items.get(i).updateIndex(i);
                    }

                    if(inventoryItemListener != null)
                        inventoryItemListener.itemLooted(data);

                    // Checks the shown list, so noMoreItems fires when no visible rows remain,
                    // even if filtered-out entries are still in originalData.
                    if(items.size() == 0 && inventoryItemListener != null) {
                        inventoryItemListener.noMoreItems();
                    }
                }

                @Override
                public void itemUsed(ItemData itemData) {
                    originalData.remove(itemData);
                    populateAndFilterItems(originalData);

                    if(inventoryItemListener != null) {
                        inventoryItemListener.itemUsed(itemData);
                    }
                }
            });

            // Added to both collections so the removal handlers and the next rebuild can find the
            // actor.
            this.items.add(item);
            this.inventoryItems.addActor(item);
        }
    }
}
