/*
 * Draws a skill panel background with four skill blocks and, for the selected block's skill, its
 * wrapped description and energy cost. Bounds, x position and visibility set on the panel are
 * passed on to every block. A tap on an active block makes it the only selected one and tells the
 * optional skill-selected listener. The block list is built on first use by getSkillBlocks, and
 * the constructor already triggers that through setVisible.
 */
package com.ralnorel.game.Actors;

import com.ralnorel.game.Constants.EnergyTypes;
import com.ralnorel.game.Constants.Fonts;
import com.ralnorel.game.Helpers.FontHelper;
import com.ralnorel.game.Listeners.SkillSelectedListener;
import com.ralnorel.game.UI.FontGenerator;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;

public class SkillPanel extends Actor {
    private Texture icon;
    private AssetManager assetManager;
    private FontGenerator fontGenerator;
    private ArrayList<SkillBlock> skillBlocks;
    private SkillBlock selectedBlock;
    private SkillSelectedListener skillSelectedListener;
    private float descriptionX, descriptionY, descriptionWidth;

    public SkillPanel(FontGenerator fontGenerator, AssetManager assetManager) {
        icon = assetManager.get("ui/ability_panel.png");
        this.assetManager = assetManager;
        this.fontGenerator = fontGenerator;
        // Calls the overridden setVisible, which builds the four blocks on first use, so the font
        // generator and asset manager must be assigned above before this line.
        this.setVisible(false);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (isVisible()) {
            batch.draw(icon, getX(), getY(), getWidth(), getHeight());

            if (selectedBlock != null && selectedBlock.getSkillData() != null) {
                fontGenerator.getFonts().fontAbilityDescription.draw(batch, selectedBlock.getSkillData().Description, descriptionX, descriptionY, descriptionWidth, Align.left, true);
                // A cost of zero or less draws no cost line. Stamina costs show as SP in the
                // stamina colour and any other energy type as MP in the mana colour, right-aligned
                // in the description column at 20% of the panel height.
                if (selectedBlock.getSkillData().SkillEnergyCost > 0) {
                    fontGenerator.getFonts().fontAbilityCost.draw(batch,
                            "Cost: " + (selectedBlock.getSkillData().SkillEnergyType == EnergyTypes.STAMINA ? FontHelper.getColoredString(selectedBlock.getSkillData().SkillEnergyCost + " SP", Fonts.STAMINA_ENERGY_COLOR) : FontHelper.getColoredString(selectedBlock.getSkillData().SkillEnergyCost + " MP", Fonts.MANA_ENERGY_COLOR)),
                            descriptionX, getY() + getHeight() * 0.2f, descriptionWidth, Align.right, false);
                }
            }
        }
    }

    @Override
    public void setBounds(float x, float y, float width, float height) {
        super.setBounds(x, y, width, height);

        // The description column starts at 69% of the width with its top at 82% of the height and
        // is 27% wide; for a panel at x 0 with width 1000 that is x 690, 270 units wide.
        descriptionX = getX() + 0.69f * width;
        descriptionY = getY() + 0.82f * height;
        descriptionWidth = 0.27f * width;

        for (SkillBlock block : getSkillBlocks()) {
            block.setDimensions(getHeight(), getX(), getY());
        }
    }

    @Override
    public void setX(float x) {
        super.setX(x);
        descriptionX = getX() + getWidth() * 0.69f;

        for (SkillBlock block : getSkillBlocks()) {
            block.setDimensions(getHeight(), x, getY());
        }
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);

        for (SkillBlock block : getSkillBlocks()) {
            block.setVisible(visible);
        }
    }

    public ArrayList<SkillBlock> getSkillBlocks() {
        if (skillBlocks == null) {
            skillBlocks = new ArrayList<>();
            // Exactly four blocks, numbered 0 to 3. They are sized from the panel's current
            // bounds, which are all zero when this runs from the constructor, so a later setBounds
            // resizes them.
            for (int i = 0; i < 4; i++) {
                SkillBlock block = new SkillBlock(fontGenerator, assetManager, i);
                block.setDimensions(getHeight(), getX(), getY());
                block.addListener(new InputListener() {
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        // Taps on inactive blocks change nothing; otherwise every block is cleared
                        // before the tapped one is marked, so only one shows as selected.
                        if (block.isActive()) {
                            setSelectedSkill(block);

                            for (SkillBlock skillBlock : getSkillBlocks()) {
                                skillBlock.setSelected(false);
                            }
                            block.setSelected(true);
                        }
                        // Returning false means this listener takes no further part in the touch,
                        // so it gets no touchUp.
                        return false;
                    }
                });
                skillBlocks.add(block);
            }
            // The first block is the default selection, set without calling setSelected or
            // notifying the listener.
            selectedBlock = skillBlocks.get(0);
        }
        return skillBlocks;
    }

    public void setSelectedSkill(SkillBlock block) {
        selectedBlock = block;
        if (skillSelectedListener != null) {
            skillSelectedListener.skillSelected(block.getSkillData());
        }
    }

    public SkillBlock getSelectedBlock() {
        return selectedBlock;
    }

    public void setSkillSelectedListener(SkillSelectedListener skillSelectedListener) {
        this.skillSelectedListener = skillSelectedListener;
    }
}
