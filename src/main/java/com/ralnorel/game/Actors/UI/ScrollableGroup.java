/*
 * A scene2d group that scrolls its children vertically by dragging, clips them to its own
 * rectangle and asks for more content when a drag reaches the last item. Scrolling shifts every
 * child's y directly and tracks the total offset in scrollIndicator. The scroll limit assumes
 * every item has the height given to setItemHeight. A Loader spinner is kept as a child but left
 * out of the item count and itemRefs. On reaching the bottom the listener fires once; dragging and
 * clearChildren are then blocked until setCanLoadMore resets loadingMore.
 */
package com.ralnorel.game.Actors.UI;

import com.ralnorel.game.Listeners.EventCompleteListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

import java.util.ArrayList;

/**
 * A wrapper for any group of actors.
 */

public class ScrollableGroup extends Group {
    /**
     * parentX and parentY are added to the group's position to form the scissor rectangle, so
     * clipping lands correctly only after setParentPosition is called with the parent's offset.
     */
    private float parentX, parentY;
    /**
     * Distance the content has scrolled, from 0 at the top up to lastItemBorder.
     */
    private float scrollIndicator = 0.0f;
    private float itemHeight;
    private float lastY = 0.0f;
    private boolean loadingMore = false;
    private boolean canLoadMore;
    private Loader listLoader;
    private EventCompleteListener scrolledToBottomListener;
    private ArrayList<Actor> itemRefs;

    public ScrollableGroup(AssetManager assetManager) {
        listLoader = new Loader(assetManager);
        listLoader.setVisible(false);
        itemRefs = new ArrayList<Actor>();

        addActor(listLoader);

        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Only touches inside the group's vertical extent move the drag anchor.
                if (!(y < 0 || y > getHeight())) lastY = y;
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                if (loadingMore || y < 0 || y > getHeight()) return;
                // Maximum scroll is total item height minus visible height; e.g. 10 items of 50 in
                // a 300-high group give 200. With too few items to fill the view it is negative,
                // so the downward-scroll branch never runs.
                float lastItemBorder = getChildrenCount() * itemHeight - getHeight();
                float movement;
                // going bottom
                if (lastY < y && scrollIndicator <= lastItemBorder) {
                    movement = y - lastY;
                    scrollIndicator += movement;

                    // Overshoot is trimmed so items stop exactly at the end; e.g. indicator 190,
                    // drag 30 and border 200 give indicator 220, so movement becomes 30-20=10.
                    if (scrollIndicator > lastItemBorder) {
                        movement -= (scrollIndicator - lastItemBorder);
                        scrollIndicator = lastItemBorder;

                        // loadingMore is set before notifying, so the request fires once; the
                        // guard at the top of this method then freezes scrolling until
                        // setCanLoadMore clears it.
                        if (scrolledToBottomListener != null && !loadingMore && canLoadMore) {
                            loadingMore = true;
                            scrolledToBottomListener.eventComplete();
                        }
                    }

                    // Every child moves, the loader spinner included.
                    for (Actor item : getChildren()) {
                        item.setY(item.getY() + movement);
                    }
                    // going top
                } else if (lastY > y && scrollIndicator > 0) {
                    movement = lastY - y;
                    scrollIndicator -= movement;

                    // Clamps at the top the same way, so items never move below their starting
                    // positions.
                    if (scrollIndicator < 0) {
                        movement -= Math.abs(scrollIndicator);
                        scrollIndicator = 0;
                    }

                    for (Actor item : getChildren()) {
                        item.setY(item.getY() - movement);
                    }
                }

                // Updating the anchor on every event makes each step apply only the new delta.
                lastY = y;
            }
        });
    }

    public void setScrolledToBottomListener(EventCompleteListener listener) {
        this.scrolledToBottomListener = listener;
    }

    public void setItemHeight(float height) {
        this.itemHeight = height;
    }

    public void setParentPosition(float x, float y) {
        this.parentX = x;
        this.parentY = y;
    }

    @Override
    public void setBounds(float x, float y, float width, float height) {
        super.setBounds(x, y, width, height);
        // The loader is resized to 20% of the group height and centred horizontally at half height
        // on every bounds change, since both depend on the group's size.
        listLoader.setHeightScale(getHeight() * 0.2f);
        listLoader.setPosition(getWidth() * 0.5f - listLoader.getWidth() * 0.5f, getHeight() * 0.5f);
    }

    public void showLoader(boolean show) {
        listLoader.setVisible(show);
    }

    @Override
    protected void drawChildren(Batch batch, float parentAlpha) {

        Gdx.gl.glEnable(GL20.GL_SCISSOR_TEST);
        // The scissor box is the group's rectangle shifted by the parent offset, one pixel taller.
        // batch.flush before disabling renders the queued child draws while clipping is still on;
        // without it they would be drawn unclipped later.
        Gdx.gl.glScissor((int) (parentX + getX()), (int) (parentY + getY()), (int) getWidth(), (int) (getHeight() + 1));
        super.drawChildren(batch, parentAlpha);
        batch.flush();
        Gdx.gl.glDisable(GL20.GL_SCISSOR_TEST);
    }

    @Override
    public void clearChildren() {
        // Does nothing while a load is pending. Otherwise it resets the scroll to the top and
        // re-adds the loader, which super.clearChildren removed.
        if (loadingMore) return;
        super.clearChildren();
        itemRefs.clear();
        scrollIndicator = 0.0f;
        addActor(listLoader);
    }

    public int getChildrenCount() {
        // Subtracts one for the loader child, so this counts only list items.
        return getChildren().size - 1;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
        // Also ends a pending load, so dragging and clearChildren work again.
        this.loadingMore = false;
    }

    @Override
    public void addActor(Actor actor) {
        // Null actors are ignored, and Loader instances become children without being tracked in
        // itemRefs.
        if(actor != null) {
            super.addActor(actor);
            if (!(actor instanceof Loader)) {
                itemRefs.add(actor);
            }
        }
    }

    public float getLastItemY() {
        // Gives the y of the most recently added item, or -1 when no items have been added.
        return itemRefs.size() > 0 ? itemRefs.get(itemRefs.size() - 1).getY() : -1;
    }
}
