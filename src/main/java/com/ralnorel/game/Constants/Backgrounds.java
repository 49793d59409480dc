/*
 * String keys naming four background scenes.
 */
package com.ralnorel.game.Constants;

public class Backgrounds {

    public final static String BACKGROUND_FOREST = "forest";
    public final static String BACKGROUND_CEMETERY = "cemetery";
    public final static String BACKGROUND_MOUNTAINS = "mountains";
    public final static String BACKGROUND_BATTLEFIELD = "battlefield";
}
