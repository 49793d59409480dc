/*
 * Shows a tabbed shop whose tab buttons pick a category and whose scrollable list shows that
 * category's products. A tab change, or scrolling to the bottom of the list, asks the
 * ShopPanelListener for a page of items; setShopData and setDiamondPackages then take the returned
 * data and lay it out as rows. Paging state is the active tab name plus a zero-based page counter,
 * which tabChanged resets and loadMoreShop advances; each request sends shopPageSize as the count
 * and page times page size as the offset. Purchase results come back through
 * productOperationFinished and setDiamondsPurchased, which hide the loaders on the matching rows.
 * setupTabButtons reads the panel's current size, so call it after the bounds are set.
 */
package com.ralnorel.game.Actors.UI;

import com.ralnorel.game.Helpers.FontHelper;
import com.ralnorel.game.Helpers.SoundsHelper;
import com.ralnorel.game.Listeners.EventCompleteListener;
import com.ralnorel.game.Listeners.ShopPanelListener;
import com.ralnorel.game.Models.Networking.DiamondPackage;
import com.ralnorel.game.Models.Networking.Shop;
import com.ralnorel.game.Models.Networking.ShopItem;
import com.ralnorel.game.Models.PlayerInfo;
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

public class ShopPanel extends Group {
    /**
     * Category key of the selected tab. The same string is sent in the refresh request and decides
     * which button draws as active. "diamonds" is handled apart, through refreshDiamondPackages.
     */
    private String activeTab = "offers"; // offers, weapons, armor, potions, characters, diamonds

    /**
     * Page counter starting at zero; the offset sent is shopPage * shopPageSize, so with 5 per
     * page, page 2 asks for items 10 to 14.
     */
    private int shopPageSize = 5;
    private int shopPage = 0;

    private AssetManager assetManager;
    private FontGenerator fontGenerator;
    private Preferences preferences;
    private PlayerInfo playerInfo;
    private Texture panel;
    private Texture panelBrush;
    private ScrollableGroup itemsGroup;
    private ShopPanelListener shopPanelListener;

    public ShopPanel(PlayerInfo playerInfo, FontGenerator fontGenerator, AssetManager assetManager, Preferences preferences) {
        this.assetManager = assetManager;
        this.fontGenerator = fontGenerator;
        this.preferences = preferences;
        this.playerInfo = playerInfo;

        panel = assetManager.get("ui/journal_panel.png");
        panelBrush = assetManager.get("ui/panel_light_brush.png");

        itemsGroup = new ScrollableGroup(assetManager);
        // Reaching the bottom of the scroll list asks for the next page of the current tab.
        itemsGroup.setScrolledToBottomListener(new EventCompleteListener() {
            @Override
            public void eventComplete() {
                loadMoreShop();
            }
        });
        addActor(itemsGroup);
    }

    @Override
    public void setBounds (float x, float y, float w, float h) {
        super.setBounds(x, y, w, h);

        // The list fills a box inset 5% from the left and bottom, 90% wide and 75% tall, so its
        // top sits at 80% and leaves room for the tab row at 84% to 96%. For example, a 1000 x 800
        // panel gives a 900 x 600 list at (50, 40).
        float lbX = getWidth() * 0.05f;
        float lbY = getHeight() * 0.05f;
        float lbW = getWidth() * 0.9f;
        float lbH = getHeight() * 0.75f;
        itemsGroup.setItemHeight(lbH * 0.37f);
        itemsGroup.setBounds(lbX, lbY, lbW, lbH);
        itemsGroup.setParentPosition(getX(), getY());
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The backdrop is drawn before super.draw so that the tabs and the list render on top of
        // it.
        batch.draw(panel, getX(), getY(), getWidth(), getHeight());
        super.draw(batch, parentAlpha);
    }

    /**
     * Resets paging to the first page and asks for fresh data for activeTab. Item tabs go through
     * refreshTab with offset 0. The diamonds tab instead clears the list at once and asks for the
     * packages, which arrive as one unpaged set.
     */
    private void tabChanged() {
        shopPage = 0;
        if (shopPanelListener != null && !activeTab.equals("diamonds")) {
            itemsGroup.showLoader(true);
            shopPanelListener.refreshTab(activeTab, shopPageSize, shopPage * shopPageSize);
        }
        else if(activeTab.equals("diamonds")){
           itemsGroup.clearChildren();
           itemsGroup.showLoader(true);
           shopPanelListener.refreshDiamondPackages();
        }
    }

    /**
     * Builds six tab actors in a row starting at 8% of the panel width, with tab i at tabX +
     * tabWidth * i. Each tab keeps the texture's aspect ratio, scaled down by 10%: a 200 x 50
     * texture on an 800-high panel gives tabs 96 high and 345.6 wide.
     */
    public void setupTabButtons() {
        Texture tabTexture = assetManager.get("ui/inventory_tab_button.png", Texture.class);
        Texture activeTabTexture = assetManager.get("ui/inventory_tab_button_active.png", Texture.class);
        float tabRatio = (float) tabTexture.getWidth() / tabTexture.getHeight();
        float tabHeight = getHeight() * 0.12f;
        float tabWidth = tabHeight * tabRatio * 0.9f;
        float tabX = getWidth() * 0.08f;
        float tabY = getHeight() * 0.84f;

        Actor offersButton = new Actor() {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                // Texture and label are chosen from activeTab on every frame, so changing that
                // field is all that is needed to move the highlight; the active tab's label is
                // recoloured black.
                batch.draw((activeTab.equals("offers") ? activeTabTexture : tabTexture), getX(), getY(), getWidth(), getHeight());
                fontGenerator.getFonts().fontTabTitleText.draw(batch, (activeTab.equals("offers") ? FontHelper.getColoredString("OFFERS", "#000000") : "OFFERS"), getX(), getY() + getHeight() * 0.55f, getWidth(), Align.center, false);
            }
        };
        offersButton.setBounds(tabX, tabY, tabWidth, tabHeight);
        offersButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                activeTab = "offers";
                SoundsHelper.playSound(preferences, assetManager, "music/sounds/tap.wav", false);
                tabChanged();
                // Returning false leaves the touch uncaptured, so no touchUp follows; the tab
                // switches on touch down alone.
                return false;
            }
        });
        addActor(offersButton);

        Actor weaponsButton = new Actor() {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                batch.draw((activeTab.equals("weapons") ? activeTabTexture : tabTexture), getX(), getY(), getWidth(), getHeight());
                fontGenerator.getFonts().fontTabTitleText.draw(batch, (activeTab.equals("weapons") ? FontHelper.getColoredString("WEAPONS", "#000000") : "WEAPONS"), getX(), getY() + getHeight() * 0.55f, getWidth(), Align.center, false);
            }
        };
        weaponsButton.setBounds(tabX + tabWidth, tabY, tabWidth, tabHeight);
        weaponsButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                activeTab = "weapons";
                SoundsHelper.playSound(preferences, assetManager, "music/sounds/tap.wav", false);
                tabChanged();
                return false;
            }
        });
        addActor(weaponsButton);

        Actor armorButton = new Actor() {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                batch.draw((activeTab.equals("armor") ? activeTabTexture : tabTexture), getX(), getY(), getWidth(), getHeight());
                fontGenerator.getFonts().fontTabTitleText.draw(batch, (activeTab.equals("armor") ? FontHelper.getColoredString("ARMOR", "#000000") : "ARMOR"), getX(), getY() + getHeight() * 0.55f, getWidth(), Align.center, false);
            }
        };
        armorButton.setBounds(tabX + tabWidth * 2, tabY, tabWidth, tabHeight);
        armorButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                activeTab = "armor";
                SoundsHelper.playSound(preferences, assetManager, "music/sounds/tap.wav", false);
                tabChanged();
                return false;
            }
        });
        addActor(armorButton);

        Actor potionsButton = new Actor() {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                batch.draw((activeTab.equals("potions") ? activeTabTexture : tabTexture), getX(), getY(), getWidth(), getHeight());
                fontGenerator.getFonts().fontTabTitleText.draw(batch, (activeTab.equals("potions") ? FontHelper.getColoredString("POTIONS", "#000000") : "POTIONS"), getX(), getY() + getHeight() * 0.55f, getWidth(), Align.center, false);
            }
        };
        potionsButton.setBounds(tabX + tabWidth * 3, tabY, tabWidth, tabHeight);
        potionsButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                activeTab = "potions";
                SoundsHelper.playSound(preferences, assetManager, "music/sounds/tap.wav", false);
                tabChanged();
                return false;
            }
        });
        addActor(potionsButton);

        Actor charactersButton = new Actor() {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                batch.draw((activeTab.equals("characters") ? activeTabTexture : tabTexture), getX(), getY(), getWidth(), getHeight());
                fontGenerator.getFonts().fontTabTitleText.draw(batch, (activeTab.equals("characters") ? FontHelper.getColoredString("CHARACTERS", "#000000") : "CHARACTERS"), getX(), getY() + getHeight() * 0.55f, getWidth(), Align.center, false);
            }
        };
        charactersButton.setBounds(tabX + tabWidth * 4, tabY, tabWidth, tabHeight);
        charactersButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                activeTab = "characters";
                SoundsHelper.playSound(preferences, assetManager, "music/sounds/tap.wav", false);
                tabChanged();
                return false;
            }
        });
        addActor(charactersButton);

        Actor diamondsButton = new Actor() {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                batch.draw((activeTab.equals("diamonds") ? activeTabTexture : tabTexture), getX(), getY(), getWidth(), getHeight());
                fontGenerator.getFonts().fontTabTitleText.draw(batch, (activeTab.equals("diamonds") ? FontHelper.getColoredString("DIAMONDS", "#000000") : "DIAMONDS"), getX(), getY() + getHeight() * 0.55f, getWidth(), Align.center, false);
            }
        };
        diamondsButton.setBounds(tabX + tabWidth * 5, tabY, tabWidth, tabHeight);
        diamondsButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                activeTab = "diamonds";
                SoundsHelper.playSound(preferences, assetManager, "music/sounds/tap.wav", false);
                tabChanged();
                return false;
            }
        });
        addActor(diamondsButton);
    }

    public void setShopPanelListener(ShopPanelListener shopPanelListener) {
        this.shopPanelListener = shopPanelListener;
    }

    /**
     * Showing the panel always reopens it on the offers tab and reloads that tab from the first
     * page; hiding it does nothing more.
     */
    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if(visible){
            activeTab = "offers";
            tabChanged();
        }
    }

    public void loadMoreShop() {
        // The page is advanced before the request is built, so the first call after a tab change
        // asks for offset shopPageSize. The counter increases even when no listener is attached.
        shopPage +=1;
        if (shopPanelListener != null) {
            itemsGroup.showLoader(true);
            shopPanelListener.refreshTab(activeTab, shopPageSize, shopPage * shopPageSize);
        }
    }

    /**
     * A first page removes all existing rows before the new entries are laid out from the top; a
     * page asked for by loadMoreShop is appended, since the list skips clearing while it loads
     * more. -1 from getLastItemY means no previous row. More can load while the server total is
     * larger than the rows shown with this page.
     */
    public void setShopData(Shop data) {
        itemsGroup.clearChildren();
        itemsGroup.showLoader(false);

        // Row numbering starts at the list's current child count, and each row receives its own
        // number.
        int itemIndex = itemsGroup.getChildrenCount();
        // More pages can load while the server total exceeds the rows present plus this batch. For
        // example, a total of 12 with 5 rows present and 5 new entries gives 12 > 10, so loading
        // stays on.
        itemsGroup.setCanLoadMore(data.Total > itemsGroup.getChildrenCount() + data.Entries.length);
        // Rows are 35% of the list height and step down by 105% of that, leaving a 5% gap. A
        // 600-high list places 210-high rows at y = 390, 169.5, -51 and so on.
        float itemH = itemsGroup.getHeight() * .35f;
        float itemY = 0.0f;
        if (itemsGroup.getLastItemY() == -1.0f) {
            itemY = itemsGroup.getHeight() - itemH;
        } else {
            // The batch starts one step below the lowest row already placed.
            itemY = itemsGroup.getLastItemY() - (itemH * 1.05f);
        }
        for (ShopItem entry : data.Entries) {
            ShopProductItem item = new ShopProductItem(entry, fontGenerator, assetManager, preferences, itemIndex, shopPanelListener);
            item.setBounds(0, itemY, itemsGroup.getWidth(), itemH);
            itemY -= itemH * 1.05f;
            itemIndex++;
            itemsGroup.addActor(item);
        }
    }

    /**
     * Hides the loader on each shop row whose product id matches, which brings back its buy
     * buttons; rows of other types are skipped.
     */
    public void productOperationFinished(String productId) {
        for (Actor item : itemsGroup.getChildren()) {
            if (item instanceof ShopProductItem && ((ShopProductItem) item).getProductId().equals(productId)) {
                ((ShopProductItem) item).showLoader(false);
            }
        }
    }

    /**
     * Passes the package data straight to the listener to fill in prices; nothing in the panel
     * itself changes here.
     */
    public void getDiamondPackageDetails(DiamondPackage[] data) {
        shopPanelListener.populateProductPrices(data);
    }

    /**
     * Replaces the whole list with diamond packages and turns off loading more. Rows use the same
     * 35% height and 5% gap as shop rows, starting at the top of the list.
     */
    public void setDiamondPackages(DiamondPackage[] data) {
        itemsGroup.clearChildren();
        itemsGroup.showLoader(false);
        itemsGroup.setCanLoadMore(false);
        float itemH = itemsGroup.getHeight() * .35f;
        float itemY = itemsGroup.getHeight() - itemH;
        int i = 0;
        for (DiamondPackage entry : data) {
            DiamondPackageItem item = new DiamondPackageItem(entry, fontGenerator, assetManager, preferences, i, shopPanelListener);
            item.setBounds(0, itemY, itemsGroup.getWidth(), itemH);
            itemY -= itemH * 1.05f;
            ++i;
            itemsGroup.addActor(item);
        }
    }

    /**
     * Takes no package id, so every diamond package row has its loader hidden.
     */
    public void setDiamondsPurchased() {
        for (Actor item : itemsGroup.getChildren()) {
            if (item instanceof DiamondPackageItem) {
                ((DiamondPackageItem) item).showLoader(false);
            }
        }
    }
}
