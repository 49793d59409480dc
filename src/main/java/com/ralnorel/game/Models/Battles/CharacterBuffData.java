/*
 * Plain holder that pairs a skill index with an ally index, both plain ints.
 */
package com.ralnorel.game.Models.Battles;

public class CharacterBuffData {
    public int skillIndex;
    public int allyIndex;
}
