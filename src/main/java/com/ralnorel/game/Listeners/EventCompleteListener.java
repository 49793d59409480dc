/*
 * Abstract callback with a single argument-free hook; implementers must subclass it rather than
 * implement it.
 */
package com.ralnorel.game.Listeners;

public abstract class EventCompleteListener {
    public abstract void eventComplete();
}
