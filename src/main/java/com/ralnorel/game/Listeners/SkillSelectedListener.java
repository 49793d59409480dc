/*
 * Abstract callback that receives the chosen CharacterSkill; implementers must subclass it.
 */
package com.ralnorel.game.Listeners;

import com.ralnorel.game.Models.CharacterSkill;

public abstract class SkillSelectedListener {
    public abstract void skillSelected(CharacterSkill skill);
}
