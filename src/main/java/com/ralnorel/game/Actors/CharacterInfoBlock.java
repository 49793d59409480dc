/*
 * Draws one character card as a scene2d actor: a background, the character's avatar and name, and
 * a level box with the level number. The two box textures switch between plain and active forms by
 * the flag set through setActive. The textures are fetched from the shared AssetManager, and
 * setBounds must run before drawing, because it fixes the avatar and level-box sizes. Until
 * setCharacterData supplies data, only the background and the empty level box are drawn.
 */
package com.ralnorel.game.Actors;

import com.ralnorel.game.Models.CharacterData;
import com.ralnorel.game.UI.FontGenerator;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;

public class CharacterInfoBlock extends Actor
{
    private boolean isSelected = false;
    private Texture texture;
    private Texture activeTexture;
    private Texture levelBoxTexture;
    private Texture activeLevelBoxTexture;
    private Texture avatarTexture;

    private FontGenerator fontGenerator;
    private AssetManager assetManager;
    private CharacterData data;
    private boolean isActive;
    private float levelBoxSize;
    private float avatarSize;
    private float selectedTransparency;
    private float fontY;

    public CharacterInfoBlock(FontGenerator fontGenerator, AssetManager assetManager)
    {
        this.fontGenerator = fontGenerator;
        this.assetManager = assetManager;

        // AssetManager.get throws if the asset is not loaded, so these four textures must be
        // loaded before any block is built.
        texture = assetManager.get("ui/character_info_block.png");
        activeTexture = assetManager.get("ui/character_info_block_active.png");
        levelBoxTexture = assetManager.get("ui/character_level_box.png");
        activeLevelBoxTexture = assetManager.get("ui/character_level_box_active.png");
        setActive(false);
    }

    @Override
    public void setBounds(float x, float y, float width, float height)
    {
        super.setBounds(x, y, width, height);

        // Both squares scale with width alone, so a card 380 wide gets a 100-unit level box and an
        // avatar of about 210. These sizes stay 0 until setBounds is called.
        levelBoxSize = width/3.8f;
        avatarSize = width/1.81f;

    }

    public void setActive(boolean active)
    {
        isActive = active;
    }

    public void setCharacterData(CharacterData data)
    {
        this.data = data;
        // data must not be null here. The avatar path is built from data.Character, so each
        // character needs a matching loaded texture under ui/avatars.
        avatarTexture = assetManager.get("ui/avatars/" + data.Character + ".png", Texture.class);
    }

    @Override
    public void draw(Batch batch, float alpha)
    {
        if (isVisible())
        {
            // Draw background
            batch.draw(isActive ? activeTexture : texture, getX(), getY(), getWidth(), getHeight());

            // Draw avatar and name
            if (data != null)
            {
                // The avatar's left edge sits at 21.5% of the width. Its size is 55% of the width,
                // so it stays roughly centred horizontally.
                batch.draw(
                        avatarTexture,
                        getX()+ getWidth()*0.215f,
                        getY()+getHeight()*0.36f,
                        avatarSize,
                        avatarSize);

                BitmapFont nameFont = fontGenerator.getFonts().fontWorldViewObjectName;
                nameFont.draw(batch,
                        data.Name,
                        getX() + getWidth()*0.1f,
                        getY()+getHeight()*0.195f,
                        getWidth()*0.8f,
                        Align.center,
                        false);
            }

            // Draw level box background
            batch.draw(
                    isActive ? activeLevelBoxTexture : levelBoxTexture,
                    getX() + getWidth()*0.65f,
                    getY()+getHeight()*0.27f,
                    levelBoxSize,
                    levelBoxSize
            );

            // Draw character level
            if (data != null)
            {
                BitmapFont levelFont = fontGenerator.getFonts().fontWorldViewObjectName;
                // Concatenating with "" turns the level into text. The text is centred in a span
                // as wide as the box and placed at 60% of the box height, so it lines up with the
                // box drawn just above.
                levelFont.draw(batch,
                        data.Level + "",
                        getX() + getWidth()*0.65f,
                        getY()+getHeight()*0.27f + levelBoxSize*0.6f,
                        levelBoxSize,
                        Align.center,
                        false);
            }
        }
    }

    public boolean isActive()
    {
        return isActive;
    }

    public CharacterData getCharacterData()
    {
        return data;
    }
}
