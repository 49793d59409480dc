/*
 * Shared interface values: a single float duration of 1 for damage text.
 */
package com.ralnorel.game.Constants;

public class UIConstants {

    public static final float DAMAGE_TEXT_DURATION = 1f;
}
