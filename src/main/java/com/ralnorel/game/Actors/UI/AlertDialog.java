/*
 * Draws a centred panel that shows a wrapped message with either a single OK button or, in confirm
 * mode, Confirm and Decline buttons. Its size and the answer buttons' positions are fixed in the
 * constructor from the screen size and texture ratios, while the OK button's position is worked
 * out in each draw. One input listener hit-tests the buttons. A touch on a button shows it active
 * and plays a tap sound, and a release over a button calls the matching listener and removes the
 * dialog from its stage.
 */
package com.ralnorel.game.Actors.UI;

import com.ralnorel.game.Constants.ScreenObjectSizes;
import com.ralnorel.game.Helpers.SoundsHelper;
import com.ralnorel.game.Listeners.EventCompleteListener;
import com.ralnorel.game.UI.FontGenerator;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.utils.Align;

public class AlertDialog extends Actor {
    private Texture bg, btnOk, btnOkActive;
    private String text;
    private float btnWidth, btnHeight, btnX, btnY;
    private boolean okActive, confirmBtnActive, declineBtnActive, isConfirm;
    private EventCompleteListener closedListener, confirmListener, declineListener;
    private Texture itemButton, itemButtonActive;
    private float answerBtnWidth, answerBtnHeight, confirmBtnX, declineBtnX, answerBtnY;
    private FontGenerator fontGenerator;
    private boolean smallerFont;

    public AlertDialog(FontGenerator fontGenerator, AssetManager assetManager, Preferences preferences, String message) {
        this.fontGenerator = fontGenerator;
        this.bg = assetManager.get("ui/generic_panel.png");
        this.btnOk = assetManager.get("ui/btn_ok.png", Texture.class);
        this.btnOkActive = assetManager.get("ui/btn_ok_active.png", Texture.class);
        this.itemButton = assetManager.get("ui/inventory_item_button.png");
        this.itemButtonActive = assetManager.get("ui/inventory_item_button_active.png");
        this.text = message;

        // Use panel ratio to set size of window
        float ratio = (float) bg.getWidth() / bg.getHeight();
        // The dialog is 35% of the screen width and keeps the panel's aspect; for a 1920 wide
        // screen and an 800 by 400 panel it is 672 by 336, and the next two lines centre it on
        // screen.
        setWidth(ScreenObjectSizes.SCREEN_WIDTH * 0.35f);
        setHeight(getWidth() / ratio);

        setX(ScreenObjectSizes.SCREEN_WIDTH * 0.5f - getWidth() * 0.5f);
        setY(ScreenObjectSizes.SCREEN_HEIGHT * 0.5f - getHeight() * 0.5f);

        // Use button ratio to set size of button
        float btnRatio = (float) btnOk.getWidth() / btnOk.getHeight();
        btnHeight = getHeight() * 0.25f;
        // The OK button is a quarter of the dialog's height, with its width following its texture
        // ratio.
        btnWidth = btnHeight * btnRatio;

        // Answer buttons
        float answerBtnRatio = (float) itemButton.getWidth() / itemButton.getHeight();
        answerBtnHeight = getHeight() * 0.25f;
        answerBtnWidth = answerBtnHeight * answerBtnRatio;

        // The two answer buttons sit on either side of the centre with a gap of 0.2 button widths:
        // Confirm ends 0.1 widths left of centre and Decline starts 0.1 widths right of it.
        confirmBtnX = getX() + getWidth() * 0.5f - answerBtnWidth * 1.1f;
        declineBtnX = getX() + getWidth() * 0.5f + answerBtnWidth * 0.1f;

        answerBtnY = getY() + getHeight() * 0.1f;

        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Touch x and y are local to the dialog, so each button's screen rectangle is
                // shifted by the dialog's position before the test. The OK rectangle uses btnX and
                // btnY as set by the last draw.
                if (!isConfirm && x >= btnX - getX() && x <= btnX - getX() + btnWidth && y >= btnY - getY() && y <= btnY - getY() + btnHeight) {
                    okActive = true;
                    SoundsHelper.playSound(preferences, assetManager, "music/sounds/tap.wav", false);
                } else if (isConfirm && x >= confirmBtnX - getX() && x <= confirmBtnX - getX() + answerBtnWidth && y >= answerBtnY - getY() && y <= answerBtnY - getY() + answerBtnHeight) {
                    confirmBtnActive = true;
                    SoundsHelper.playSound(preferences, assetManager, "music/sounds/tap.wav", false);
                } else if (isConfirm && x >= declineBtnX - getX() && x <= declineBtnX - getX() + answerBtnWidth && y >= answerBtnY - getY() && y <= answerBtnY - getY() + answerBtnHeight) {
                    declineBtnActive = true;
                    SoundsHelper.playSound(preferences, assetManager, "music/sounds/tap.wav", false);
                }
                // Returns true for any touch on the dialog, so taps outside the buttons are
                // consumed too and this listener still gets touchUp.
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // A release acts only over a button of the current mode; the closed listener runs
                // before the dialog is removed.
                if (!isConfirm && x >= btnX - getX() && x <= btnX - getX() + btnWidth && y >= btnY - getY() && y <= btnY - getY() + btnHeight) {
                    okActive = false;
                    if (closedListener != null) {
                        closedListener.eventComplete();
                    }
                    AlertDialog.this.remove();
                } else if (isConfirm && confirmListener != null && x >= confirmBtnX - getX() && x <= confirmBtnX - getX() + answerBtnWidth && y >= answerBtnY - getY() && y <= answerBtnY - getY() + answerBtnHeight) {
                    confirmListener.eventComplete();
                    confirmBtnActive = false;
                    AlertDialog.this.remove();
                } else if (isConfirm && x >= declineBtnX - getX() && x <= declineBtnX - getX() + answerBtnWidth && y >= answerBtnY - getY() && y <= answerBtnY - getY() + answerBtnHeight) {
                    if (declineListener != null) {
                        declineListener.eventComplete();
                    }
                    declineBtnActive = false;
                    AlertDialog.this.remove();
                }
            }
        });
    }

    public void setClosedListener(EventCompleteListener listener) {
        this.closedListener = listener;
    }

    public void setConfirm(boolean confirm) {
        isConfirm = confirm;
    }

    public void setConfirmListener(EventCompleteListener listener) {
        this.confirmListener = listener;
    }

    public void setDeclineListener(EventCompleteListener listener) {
        this.declineListener = listener;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.draw(bg, getX(), getY(), getWidth(), getHeight());

        // Recomputed every frame from the current position, centred horizontally and 10% up from
        // the bottom, and read by the touch handlers.
        btnX = getX() + getWidth() * 0.5f - btnWidth * 0.5f;
        btnY = getY() + getHeight() * 0.1f;

        if (!isConfirm) {
            batch.draw(okActive ? btnOkActive : btnOk, btnX, btnY, btnWidth, btnHeight);
        } else {
            batch.draw(confirmBtnActive ? itemButtonActive : itemButton, confirmBtnX, answerBtnY, answerBtnWidth, answerBtnHeight);
            batch.draw(declineBtnActive ? itemButtonActive : itemButton, declineBtnX, answerBtnY, answerBtnWidth, answerBtnHeight);
            fontGenerator.getBasicFont().draw(batch, "Confirm", confirmBtnX, answerBtnY + answerBtnHeight * 0.75f, answerBtnWidth, Align.center, false);
            fontGenerator.getBasicFont().draw(batch, "Decline", declineBtnX, answerBtnY + answerBtnHeight * 0.75f, answerBtnWidth, Align.center, false);
        }

        // The message uses the reduced character name font after useSmallerFont(true), otherwise
        // the basic font. It is wrapped and centred in the middle 90% of the width with its top at
        // 80% of the height.
        BitmapFont font = smallerFont ? fontGenerator.getFonts().fontCharacterNameReduced : fontGenerator.getBasicFont();

        font.draw(batch, text, getX() + getWidth() * 0.05f, getY()
                + getHeight() * 0.8f, getWidth() * 0.9f, Align.center, true);
    }

    public void useSmallerFont(boolean smallFont) {
        smallerFont = smallFont;
    }
}
