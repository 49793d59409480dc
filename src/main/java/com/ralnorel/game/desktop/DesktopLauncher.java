package com.ralnorel.game.desktop;

import com.ralnorel.game.AdamantGame;
import com.ralnorel.game.stubs.PlatformStandIn;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/**
 * Starts the game on the desktop in a fixed 1280x720 window.
 */
public class DesktopLauncher
{
    public static Lwjgl3ApplicationConfiguration configuration()
    {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Adamant");
        // The stages are laid out once, so the window keeps its size.
        config.setWindowedMode(1280, 720);
        config.setResizable(false);
        return config;
    }

    public static void main(String[] args)
    {
        new Lwjgl3Application(new AdamantGame(new PlatformStandIn()), configuration());
        // NetworkingHelper's poll thread never ends, so the process is ended with the window.
        System.exit(0);
    }
}
