/*
 * Plain holder of references to the world-screen UI: generic actors for icons, the HUD and the
 * heading, plus typed character, inventory, loot, journal, chat and shop panels and a list of
 * character info blocks. Loot and inventory share the InventoryPanel type as two separate fields.
 * The class has only public fields and no behaviour.
 */
package com.ralnorel.game.Models.UI;

import com.ralnorel.game.Actors.CharacterInfoBlock;
import com.ralnorel.game.Actors.CharacterPanel;
import com.ralnorel.game.Actors.InventoryPanel;
import com.ralnorel.game.Actors.UI.ChatPanel;
import com.ralnorel.game.Actors.UI.JournalPanel;
import com.ralnorel.game.Actors.UI.ShopPanel;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.ArrayList;

public class WorldUIActors {
    public Actor worldMoveIcon;
    public Actor shopIcon;
    public Actor inventoryIcon;
    public Actor journalIcon;
    public Actor pvpIcon;
    public Actor worldUIHUD;
    public Actor worldHeading;

    public CharacterPanel characterPanel;
    public InventoryPanel inventoryPanel;
    public InventoryPanel lootPanel;
    public JournalPanel journalPanel;
    public ChatPanel chatPanel;
    public ShopPanel shopPanel;
    public ArrayList<CharacterInfoBlock> characterInfoBlocks;
}
