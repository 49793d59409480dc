/*
 * Draws one shop row for a DiamondPackage: a brush background, a framed diamond icon, the colored
 * title with the description below it, and a child buy button that shows the price. A hidden
 * Loader shares the button's spot. Pressing the button shows its active texture. Releasing it
 * swaps the button for the loader and asks the ShopPanelListener to purchase the package's
 * ProductId. showLoader(false) brings the button back. The children are placed relative to the row
 * in setBounds.
 */
package com.ralnorel.game.Actors.UI;

import com.ralnorel.game.Helpers.FontHelper;
import com.ralnorel.game.Listeners.ShopPanelListener;
import com.ralnorel.game.Models.Networking.DiamondPackage;
import com.ralnorel.game.UI.FontGenerator;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.utils.Align;

public class DiamondPackageItem extends Group {

    private FontGenerator fontGenerator;
    private AssetManager assetManager;
    private Preferences preferences;
    private int itemIndex;
    private DiamondPackage data;
    Actor btnBuy;
    private ShopPanelListener listener;

    private Texture panelBrush;
    private Texture itemBgIcon;
    private Texture itemIcon;
    private Texture itemButton;
    private Texture itemButtonActive;
    private boolean btnBuyWGoldPressed = false;
    private Loader loader;

    public DiamondPackageItem(final DiamondPackage data, final FontGenerator fontGenerator, AssetManager assetManager, Preferences preferences, int itemIndex, final ShopPanelListener listener) {
        this.assetManager = assetManager;
        this.fontGenerator = fontGenerator;
        this.itemIndex = itemIndex;
        this.data = data;
        this.preferences = preferences;
        this.listener = listener;

        panelBrush = assetManager.get("ui/panel_light_brush.png");
        itemBgIcon = assetManager.get("ui/inventory_item_icon.png");
        itemIcon = assetManager.get("ui/diamond_icon.png");
        itemButton = assetManager.get("ui/inventory_item_button.png");
        itemButtonActive = assetManager.get("ui/inventory_item_button_active.png");

        btnBuy = new Actor() {

            @Override
            public void draw(Batch batch, float parentAlpha) {
                // The pressed flag picks the active texture while a touch is down.
                batch.draw(btnBuyWGoldPressed ? itemButtonActive : itemButton, getX(), getY(), getWidth(), getHeight());

                // The price is centered and wraps within the button width, with its top at 60% of
                // the button height. No price text is drawn when Price is null.
                if(data.Price != null) {
                    BitmapFont fontWorldViewObjectName = fontGenerator.getFonts().fontWorldViewObjectName;
                    fontWorldViewObjectName.draw(batch, data.Price, getX(), getY() + getHeight() * 0.6f, getWidth(), Align.center, true);
                }
            }
        };

        btnBuy.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                btnBuyWGoldPressed = true;

                // Returning true claims the touch, so touchUp for the same pointer is delivered
                // here.
                return true;
            }


            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                btnBuyWGoldPressed = false;
                showLoader(true);
                listener.purchaseDiamondPackage(data.ProductId);
            }
        });

        addActor(btnBuy);

        loader = new Loader(assetManager);
        loader.setVisible(false);

        addActor(loader);
    }

    public String getProductId(){
        return data.ProductId;
    }
    public void showLoader(boolean show){
        loader.setVisible(show);
        btnBuy.setVisible(!show);
    }
    @Override
    public void setBounds(float x, float y, float w, float h) {
        super.setBounds(x, y, w, h);


        // For a row of 800x100: btnW=160 and btnH=48. btnX=784-160=624 leaves a 2% right margin,
        // and btnY=50-24=26 centers the button vertically.
        float btnW = w * 0.2f;
        float btnH = btnW * 0.3f;
        float btnX = w * 0.98f  - btnW;
        float btnY = h * 0.5f - btnH * 0.5f;

        btnBuy.setBounds(btnX, btnY, btnW, btnH);

         // The loader is 40% of the row height and starts at the button's lower-left corner, so it
         // takes the button's place while shown.
         loader.setHeightScale(getHeight() * 0.4f);
    loader.setPosition(btnX, btnY);


    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.draw(panelBrush, getX(), getY(), getWidth(), getHeight());

        // Icon

        float iconSize = getHeight() * 0.9f;
        // The icon fills 60% of a square frame that is 90% of the row height. Its height comes
        // from the texture ratio.
        float itemIconSize = iconSize * 0.6f;
        float ratio = (float) itemIcon.getWidth() / itemIcon.getHeight();

        float itemIconHeight = itemIconSize/ratio;
        float itemIconY = getY() + getHeight() * 0.05f;
        float itemIconX = getX() + getWidth() * 0.01f;
        // This centers the icon in the frame. With a frame of 90, an icon width of 54 and a ratio
        // of 1.2, the height is 45, the x offset is 45-27=18 and the y offset is 45-22.5=22.5.
        float itemIconActualX = itemIconX + iconSize * 0.5f - itemIconSize * 0.5f;
        float itemIconActualY = itemIconY + iconSize * 0.5f - itemIconHeight * 0.5f;



        batch.draw(itemBgIcon, itemIconX, itemIconY, iconSize, iconSize);
        batch.draw(itemIcon, itemIconActualX, itemIconActualY,
                    itemIconSize, itemIconHeight);


        // Only the title is colored. The text starts 1.2 frame widths right of the frame's left
        // edge, with its top at 80% of the row height.
        fontGenerator.getFonts().fontCharacterName.draw(batch, FontHelper.getColoredString(data.Title, "#fff2d5")   + "\n" + data.Description,
                itemIconX + iconSize * 1.2f,
                getY() + getHeight() * 0.8f);

        // Children are drawn last, so the button or loader appears above the background.
        super.draw(batch, parentAlpha);
    }

}
