/*
 * Plain holder of references to battle-screen actors: text, arrows, buttons and icons as generic
 * actors, plus a bottom panel, a skill panel and an encounter banner. It has only public fields
 * and no behaviour.
 */
package com.ralnorel.game.Models.UI;

import com.ralnorel.game.Actors.SkillPanel;
import com.ralnorel.game.Actors.UI.EncounterNotification;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class BattleUIActors {
    public Actor uiTexts;
    public Actor endBattleGraphic;
    public Actor activeArrow;
    public Actor retreatButton;
    public Actor inventoryButton;
    public Actor attackIcon;
    public Actor guardIcon;

    //UI panels
    public Actor bottomPanel;
    public SkillPanel abilityPanel;

    public EncounterNotification encounterBanner;
}
