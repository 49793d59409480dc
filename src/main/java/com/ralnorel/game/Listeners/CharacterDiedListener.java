/*
 * Abstract callback with a single argument-free hook; implementers must subclass it, so they
 * cannot extend another class.
 */
package com.ralnorel.game.Listeners;

public abstract class CharacterDiedListener {
    public abstract void died();
}
