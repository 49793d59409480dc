/*
 * Runs the real intro-to-menu flow. Once the menu has built its settingsGroup, the test taps fixed
 * window points through the game's input processor and reads the music volume back from
 * preferences.
 */
package com.ralnorel.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.Group;
import org.junit.Test;

import java.util.concurrent.Callable;

import static com.ralnorel.game.GameRunner.*;
import static org.junit.Assert.*;

public class MenuTest
{
    @Test
    public void introLeadsToMenuWithSettingsAndPlay() throws Exception
    {
        start();
        final Object menu = field(game.stageManager, "menuIntroStage");
        final AssetManager assets = field(game.stageManager, "assetManager");
        // the intro fades in, then the menu is built once its assets are loaded
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception { return field(menu, "settingsGroup") != null; }
        }, 30000);
        assertTrue(onRender(new Callable<Boolean>() {
            public Boolean call() { return assets.isLoaded("ui/btn_play.png") && assets.isLoaded("music/menu_music.mp3"); }
        }));
        final Group settings = field(menu, "settingsGroup");
        final Preferences prefs = field(game.stageManager, "preferences");

        // Taps use window coordinates with the origin at the top left of the fixed 1280x720
        // window, so 640 is its horizontal centre.
        tap(640, 576); // Settings
        assertTrue(onRender(new Callable<Boolean>() { public Boolean call() { return settings.isVisible(); } }));
        assertEquals(2, settings.getChildren().size);
        // the music box's + then - : the first raises the volume by one step, the second lowers it
        final int before = onRender(new Callable<Integer>() { public Integer call() { return Math.round(prefs.getFloat("music_volume", 0.5f) * 10); } });
        float boxH = settings.getHeight() * 0.1f;
        // Both buttons are placed in from the group's right edge by 4.5 box heights, then out by 3
        // or 0.5 box heights. A box height is a tenth of the group's height.
        int plusX = (int) (settings.getX() + settings.getWidth() - boxH * 4.5f + boxH * 3f);
        int minusX = (int) (settings.getX() + settings.getWidth() - boxH * 4.5f + boxH * 0.5f);
        // Stage y counts up from the bottom, so the row's centre, at three quarters of the group's
        // height plus half a box, is flipped against the 720-pixel window height.
        int musicY = (int) (720 - (settings.getY() + settings.getHeight() * 0.75f + boxH * 0.5f));
        tap(minusX, musicY);
        int lowered = onRender(new Callable<Integer>() { public Integer call() { return Math.round(prefs.getFloat("music_volume", 0.5f) * 10); } });
        assertEquals(before - 1, lowered);
        tap(plusX, musicY);
        int raised = onRender(new Callable<Integer>() { public Integer call() { return Math.round(prefs.getFloat("music_volume", 0.5f) * 10); } });
        assertEquals(before, raised);

        tap(640, 594); // Back
        tap(640, 360); // Play
        final Group play = field(menu, "playGroup");
        assertTrue(onRender(new Callable<Boolean>() { public Boolean call() { return play.isVisible() && !settings.isVisible(); } }));
    }
}
