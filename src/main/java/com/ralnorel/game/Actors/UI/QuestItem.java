/*
 * Draws one quest row: the icon at its natural aspect ratio on the left, a panel to its right, the
 * title, a wrapped description and, for quests with steps, a progress line such as "KILLS 3/10" or
 * "COMPLETED". Completed quests are drawn at half alpha and in the completed text colour. draw
 * sets the batch alpha to 1 at the end, so an alpha the batch had before is not kept. The
 * data.Icon texture must already be loaded.
 */
package com.ralnorel.game.Actors.UI;

import com.ralnorel.game.Constants.QuestTypes;
import com.ralnorel.game.Helpers.FontHelper;
import com.ralnorel.game.Models.QuestData;
import com.ralnorel.game.UI.FontGenerator;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;

public class QuestItem extends Actor {
    private float itemX;
    private float itemY;
    private FontGenerator fontGenerator;
    private Preferences preferences;
    private QuestData data;
    private Texture panelBrush;
    private Texture questItemIcon;
    private final float iconRatio;
    private int itemIndex;

    /***
     * Quest list item constructor
     */

    public QuestItem(QuestData data, FontGenerator fontGenerator, AssetManager assetManager,
                     Preferences preferences) {
        this.fontGenerator = fontGenerator;
        this.data = data;
        this.preferences = preferences;

        this.panelBrush = assetManager.get("ui/panel_light_brush.png");
        // data.Icon is a path relative to ui/.
        this.questItemIcon = assetManager.get("ui/" + data.Icon);

        // The width/height ratio is cached so the icon keeps its proportions at any row height;
        // e.g. a 128x64 texture gives 2.0.
        this.iconRatio = (float) questItemIcon.getWidth() / questItemIcon.getHeight();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {

        // Only alpha changes; the batch's RGB stays as it is, and the half alpha tints every draw
        // until the reset at the end.
        if (data.isCompleted) {
            batch.setColor(batch.getColor().r, batch.getColor().g, batch.getColor().b, 0.5f);
        }

        // Everything right of the icon is offset in multiples of iconWidth: the panel starts at
        // 1.2 and the text at 1.2–1.3. Wrapped text is 1.4 icon widths narrower than the row,
        // leaving a margin.
        float iconWidth = getHeight() * iconRatio;

        batch.draw(questItemIcon, getX(), getY(), iconWidth, getHeight());
        batch.draw(panelBrush, getX() + 1.2f * iconWidth, getY(), getWidth() - iconWidth * 1.2f, getHeight() * 0.65f);

        fontGenerator.getFonts().fontCharacterName.draw(batch,
                FontHelper.getColoredString(data.Title, data.isCompleted ? "#a5a5a5" : "#fff2d5"),
                getX() + 1.2f * iconWidth, getY() + getHeight() * 0.98f);

        fontGenerator.getFonts().fontCharacterStats.draw(batch,
                FontHelper.getColoredString(data.Description, data.isCompleted ? "#a5a5a5" : "#fff2d5"),
                getX() + 1.3f * iconWidth, getY() + getHeight() * 0.55f, getWidth() - 1.4f * iconWidth, Align.left, true);

        // Quests with zero steps get no progress line; completed ones show COMPLETED instead of
        // the counter.
        if (data.steps > 0) {
            fontGenerator.getFonts().fontCharacterStats.draw(batch,
                    FontHelper.getColoredString(data.isCompleted ? "COMPLETED" :
                            getQuestTaskDescription(data.type) + " " + data.stepsTaken + "/" + data.steps, "#60f3f1"),
                    getX() + 1.3f * iconWidth, getY() + getHeight() * 0.25f, getWidth() - 1.4f * iconWidth, Align.right, true);

        }

        // Restores full opacity for whatever is drawn after this row.
        batch.setColor(batch.getColor().r, batch.getColor().g, batch.getColor().b, 1f);
    }

    /**
     * Maps a quest type constant to the counter label. WIN_BATTLES and WIN_WITHOUT_POTIONS share a
     * label, and unknown types get an empty one, which leaves just " stepsTaken/steps".
     */
    private String getQuestTaskDescription(int type) {
        if (type == QuestTypes.KILL_ENEMIES || type == QuestTypes.KILL_ZONE_SPECIFIC_ENEMIES) {
            return "KILLS";
        } else if (type == QuestTypes.WIN_BATTLES) {
            return "BATTLES WON";
        } else if (type == QuestTypes.KILL_BOSS) {
            return "BOSS KILLED";
        } else if (type == QuestTypes.WIN_WITHOUT_POTIONS) {
            return "BATTLES WON";
        }

        return "";
    }
}
