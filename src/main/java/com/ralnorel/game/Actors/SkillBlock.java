/*
 * Positions and draws one skill slot of a skill bar: a wrapper frame, the skill icon and its name.
 * setDimensions places the slot by its index along the bar and must run before draw can place it
 * sensibly. setData picks the icon pair for a character. setActive dims the icon, and setSelected
 * dims the name and swaps in the active icon.
 */
package com.ralnorel.game.Actors;

import com.ralnorel.game.Models.CharacterSkill;
import com.ralnorel.game.UI.FontGenerator;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;

// A single skill slot in the skill bar, drawing the skill icon and name.
public class SkillBlock extends Actor {
    private boolean isActive = false;
    private boolean isSelected = false;

    private CharacterSkill skill;
    
    private AssetManager assetManager;
    private FontGenerator fontGenerator;

    private Texture iconPlaceholder;

    private Texture icon;
    private Texture iconActive;

    private float iconX;
    private float iconY;
    private float fontY;
    private float iconSize;

    /**
     * Batch alpha for the icon: 1 when active, 0.5 when not.
     */
    private float transparency;
    /**
     * Font alpha for the name: 1 when selected, 0.5 when not.
     */
    private float selectedTransparency;

    private int skillIndex;

    public SkillBlock(FontGenerator fontGenerator, AssetManager assetManager, int index) {
        this.assetManager = assetManager;
        this.fontGenerator = fontGenerator;
        this.iconPlaceholder = assetManager.get("ui/" +
        "ability_wrapper" +
        ".png");
        this.skillIndex = index;
        
        this.setActive(true);
        this.setSelected(false);
    }

    public boolean isActive() {
        return this.isActive;
    }

    public void setActive(boolean active) {
        this.isActive = active;
        this.transparency = active ? 1F : 0.5F;
    }

    public void setSelected(boolean selected) {
        this.isSelected = selected;
        this.selectedTransparency = selected ? 1F : 0.5F;
    }
    
    public void setData(String character, CharacterSkill skill) {
        this.skill = skill;
        // Both textures must already be loaded; the active version is the same file name with an
        // active_ prefix in the same folder.
        this.icon = assetManager.get("ui/skills_" + character + "/" + skill.Icon);
        this.iconActive = assetManager.get("ui/skills_" + character + "/active_" + skill.Icon);
    }

    public CharacterSkill getSkillData() {
        return this.skill;
    }

    public void setDimensions(float barHeight, float barX, float barY) {
        float wrapperRatio =(float) iconPlaceholder.getWidth() / iconPlaceholder.getHeight();
        float wrapperHeight = barHeight * 0.7F;

        float wrapperWidth = wrapperHeight * wrapperRatio;

        // Example: a bar 100 high with a 120 by 100 wrapper texture gives a wrapper 70 high and 84
        // wide; slot 2 then starts at barX + 22.68 + 2 * 98.7 = barX + 220.08, with an icon 54.6
        // square.
        float wrapperLeftPosition = barX + (0.27F * wrapperWidth) + this.skillIndex * (wrapperWidth * 1.175F);
        float wrapperBotPosition = barY + barHeight * 0.13F;
        
        this.iconSize = wrapperWidth * 0.65F;

        // iconX and iconY are absolute positions, while fontY is an offset from the actor's y, so
        // the icon stays put if the actor is moved without calling this again.
        this.iconX = wrapperLeftPosition + 0.175F * wrapperWidth;
        this.iconY = wrapperBotPosition + 0.43F * wrapperHeight;

        this.fontY = 0.39F * wrapperHeight;
        
        this.setBounds(wrapperLeftPosition, wrapperBotPosition, wrapperWidth, wrapperHeight);
    }

    public void draw(Batch batch, float alpha) {
        if(this.isVisible()) {
            Color c = batch.getColor();
            // The wrapper is drawn with the batch's current colour, before the alpha change, so
            // setActive never dims it.
            batch.draw(iconPlaceholder, this.getX(), this.getY(), this.getWidth(), this.getHeight());
            batch.setColor(c.r, c.g, c.b, this.transparency);

            if(this.skill != null) {
                // Only the icon uses the batch alpha; BitmapFont draws with its own colour, which
                // is why the name's alpha is set on the font.
                batch.draw(this.isSelected ? this.iconActive : icon, this.iconX, this.iconY, this.iconSize, this.iconSize);

                // Use the colors on the font
                Color fc = this.fontGenerator.getFonts().fontAbilityName.getColor();
                this.fontGenerator.getFonts().fontAbilityName.setColor(fc.r, fc.g, fc.b, this.selectedTransparency);

                BitmapFont fontAbilityName = this.fontGenerator.getFonts().fontAbilityName;
                // The name is centred and wrapped within the slot width.
                fontAbilityName.draw(batch, 
                this.skill.Name,
                this.getX(),
                this.getY() + this.fontY,
                this.getWidth(),
                Align.center,
                true);

                // Reset it so it doesn't affect other text drawn with this font
                this.fontGenerator.getFonts().fontAbilityName.setColor(fc.r, fc.g, fc.b, 1F);
            }

            // Alpha goes back to 1, not to the value read at the start of draw.
            batch.setColor(c.r, c.g, c.b, 1F);
        }
    }
}
