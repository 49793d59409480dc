/*
 * Draws a chat session's icon, which shows its active texture while the chat is open or blinks
 * every half second when flagged. It tells a listener when a tap opens or closes the chat. Holding
 * it for a second removes the icon and reports it dismissed and its chat closed.
 */
package com.ralnorel.game.Actors.UI;

import com.ralnorel.game.Listeners.OpenChatListener;
import com.ralnorel.game.Models.ChatSession;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;

public class ChatIcon extends Actor {
    Texture icon, iconActive;
    boolean isActive, holdToClose = false, blinker = false, blinking = false;
    // counts presses, so that a delayed check belongs to its own press only
    int presses = 0;
    ChatSession session;
    OpenChatListener listener;

    public ChatIcon(ChatSession chatSession, AssetManager assetManager) {
        this.session = chatSession;
        // Links the session back to this icon.
        this.session.icon = this;
        this.icon = assetManager.get("ui/icon_chat.png");
        this.iconActive = assetManager.get("ui/icon_chat_active.png");

        // The half-second toggle runs for the actor's whole life, but it only shows while blinking
        // is set.
        addAction(Actions.repeat(RepeatAction.FOREVER, Actions.delay(0.5f, new Action() {
            @Override
            public boolean act(float delta) {
                blinker = !blinker;
                return true;
            }
        })));

        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Each tap toggles the open state and clears blinking before the listener hears
                // the new state.
                isActive = !isActive;
                // Stays set until touchUp. If it is still set when the 1 second delay ends, and no
                // later press came, the press counts as a hold.
                holdToClose = true;
                final int press = ++presses;
                blinking = false;
                if (listener != null) {
                    listener.chatOpened(chatSession, isActive);
                }
                addAction(Actions.delay(1, new Action() {
                    @Override
                    public boolean act(float delta) {
                        // Runs one second after the press. It removes the icon only when the
                        // finger is still down and no newer press has started, and then the
                        // listener first hears of the dismissal, then of a closed chat.
                        if (holdToClose && press == presses) {
                            remove();

                            if (listener != null) {
                                listener.iconDismissed();
                                listener.chatOpened(chatSession, false);
                            }
                        }
                        return true;
                    }
                }));
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                holdToClose = false;
            }
        });

    }

    public void setIsActive(boolean active) {
        this.isActive = active;
    }

    public void setOpenChatListener(OpenChatListener listener) {
        this.listener = listener;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.draw(isActive || (blinking && blinker) ? iconActive : icon, getX(), getY(), getWidth(), getHeight());
    }

    /**
     * Blinking cannot be changed while the chat is active, so the icon of an open chat neither
     * starts nor stops blinking.
     */
    public void setBlinking(boolean isBlinking) {
        if (!isActive) {
            blinking = isBlinking;
        }
    }
}
