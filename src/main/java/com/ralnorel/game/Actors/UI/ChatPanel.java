/*
 * Draws a chat panel background, the current ChatSession's text, and a text input with a Send
 * button. Pressing Send puts the player's line at the top of the session's ChatContent, so the
 * newest message shows first. Unless the session is a simulation, it then passes the typed text to
 * the SendMessageListener. The session, player name and listener are each set separately, and the
 * Send callback reads them at click time. Because the input and button are added in setBounds, the
 * panel has no controls until its bounds are set.
 */
package com.ralnorel.game.Actors.UI;

import com.ralnorel.game.Listeners.EventCompleteListener;
import com.ralnorel.game.Listeners.SendMessageListener;
import com.ralnorel.game.Models.ChatSession;
import com.ralnorel.game.UI.FontGenerator;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.utils.Align;

public class ChatPanel extends Group {

    private float scrollIndicator;
    private float lastY = 0;
    private Texture panel;
    private FontGenerator fontGenerator;

    private AssetManager assetManager;
    private Preferences preferences;
    private SendMessageListener sendMessageListener;
    private ChatSession sessionInfo;
    private int chatContext;
    private String playerName;

    public ChatPanel(FontGenerator fontGenerator, AssetManager assetManager, Preferences preferences) {
        this.assetManager = assetManager;
        this.fontGenerator = fontGenerator;
        this.preferences = preferences;
        // AssetManager.get needs this texture to be loaded already, or it throws.
        panel = assetManager.get("ui/inventory_panel.png");
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public ChatPanel getPanel() {
        return this;
    }

    public void setChatContext(int context) {
        chatContext = context;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {

        batch.draw(panel, getX(), getY(), getWidth(), getHeight());

        // The text wraps inside 80% of the panel width, starting 10% in from the left, with its
        // top at 80% of the panel height.
        if (sessionInfo != null && sessionInfo.ChatContent != null) {
            BitmapFont fontCharacterNameReduced = fontGenerator.getFonts().fontCharacterNameReduced;
            fontCharacterNameReduced.draw(batch, sessionInfo.ChatContent,
                    getX() + getWidth() * 0.1f,
                    getY() + getHeight()* 0.8f,
                    getWidth() * 0.8f,
                    Align.left, true);
        }

        // Children are drawn after the background and text, so the input and button appear on top
        // of them.
        super.draw(batch, parentAlpha);
    }

    public void enableScrolling(boolean enable){
        // Clearing every listener first means enableScrolling(false) leaves the group with no
        // listeners. It also means a repeated true call never stacks a second listener.
        getListeners().clear();

        if(enable){
            addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    lastY = y;
                    // Returning true claims the touch, so later events from the same touch go to
                    // this listener.
                    return true;
                }
            });
        }
    }

    public void setSendMessageListener(SendMessageListener listener) {
        sendMessageListener = listener;
    }

    @Override
    public void setBounds(float x, float y, float w, float h) {
        super.setBounds(x, y, w, h);

        // This is the layout frame for the input row. For a 1000x500 panel: flX=80, flY=175,
        // flW=690, flH=300. The input is 690 wide and 45 tall at y=430, so its top meets the frame
        // top at 475. The button starts at x=770 and is 138 wide.
        final float flX = getWidth() * 0.08f;
        final float flY = getHeight() * 0.35f;
        final float flW = getWidth() * 0.69f;
        final float flH = getHeight() * 0.6f;


        final TextInput input = new TextInput(preferences, fontGenerator, assetManager);
        float txtWidth = flW;
        float txtHeight = flH * 0.15f;
        float txtX = flX;
        float txtY = flY + flH - txtHeight;
        input.setBounds(txtX, txtY, txtWidth, txtHeight);

        // Button
        ActionButton  btnSendRequest = new ActionButton(fontGenerator, assetManager, preferences);
        btnSendRequest.setText("Send");

        btnSendRequest.setClickedListener(new EventCompleteListener() {
            @Override
            public void eventComplete() {


                if(sessionInfo != null) {
                    // The message is prepended, and the bracket tags are libGDX font color markup.
                    // With player "Ann", input "yo" and content "B: hi", the result is
                    // "[#fff2d5]Ann[]: yo\nB: hi". A null content adds nothing after the newline.
                    sessionInfo.ChatContent = "[#fff2d5]" + playerName + "[]: " + input.getText() + "\n" + (sessionInfo.ChatContent != null ? sessionInfo.ChatContent : "");
                }

                // The local line is added even for a simulated session; only the network send is
                // skipped.
                if (sendMessageListener != null && sessionInfo != null && !sessionInfo.IsSimulation) {
                    sendMessageListener.sendMessage(sessionInfo.Player, input.getText());
                }
                // The input is cleared only after both getText reads, so the same text is shown
                // locally and sent.
                input.setText("");
            }
        });

        float btnSendX = txtX + txtWidth;
        float btnSendY = txtY;
        float btnSendWidth = flW * 0.2f;
        float btnSendHeight = txtHeight;

        btnSendRequest.setBounds(btnSendX, btnSendY, btnSendWidth, btnSendHeight);

        addActor(input);
        addActor(btnSendRequest);
    }

    @Override
    public void setVisible(boolean visible) {


        super.setVisible(visible);
    }

    public float getScrollIndicator() {
        return scrollIndicator;
    }

    public void setSessionInfo(ChatSession session){
        sessionInfo = session;
    }



}
