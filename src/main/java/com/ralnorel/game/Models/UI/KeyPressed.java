/*
 * Mutable wrapper around one boolean pressed flag.
 */
package com.ralnorel.game.Models.UI;

public class KeyPressed {
    public boolean isPressed;
}
