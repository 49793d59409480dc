/*
 * Callback that receives the chosen CharacterData as its only argument.
 */
package com.ralnorel.game.Listeners;

import com.ralnorel.game.Models.CharacterData;

public interface CharacterSelectedListener {
    void characterSelected(CharacterData character);
}
