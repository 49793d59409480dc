/*
 * Abstract callback that receives the target stage as an int; implementers must subclass it.
 */
package com.ralnorel.game.Listeners;

public abstract class StageTransitionListener {
    public abstract void transitionToStage(int stage);
}
