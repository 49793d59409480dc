package com.ralnorel.game;

import com.ralnorel.game.desktop.DesktopLauncher;
import com.ralnorel.game.stubs.PlatformStandIn;
import com.ralnorel.game.Stages.IAdamantStage;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * Starts the real game with the launcher's configuration in its own thread (one per test JVM),
 * and runs test code on its render thread.
 */
public class GameRunner
{
    public static AdamantGame game;
    public static Thread renderThread;

    public static synchronized AdamantGame start() throws Exception
    {
        if (game != null) return game;
        // every test class starts as a new player
        new java.io.File(System.getProperty("user.home"), ".prefs/adamant_prefs").delete();
        game = new AdamantGame(new PlatformStandIn());
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                new Lwjgl3Application(game, DesktopLauncher.configuration());
            }
        });
        thread.setDaemon(true);
        renderThread = thread;
        thread.start();
        while (Gdx.app == null || game.stageManager == null) Thread.sleep(100);
        return game;
    }

    /** Runs the call on the render thread and returns its result. */
    public static <T> T onRender(final Callable<T> call) throws Exception
    {
        final CompletableFuture<T> result = new CompletableFuture<T>();
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                try { result.complete(call.call()); }
                catch (Throwable t) { result.completeExceptionally(t); }
            }
        });
        return result.get(60, TimeUnit.SECONDS);
    }

    /** Waits, frame after frame, until the condition holds on the render thread. */
    public static void waitFor(Callable<Boolean> condition, long timeoutMs) throws Exception
    {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!onRender(condition)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(50);
        }
    }

    /** A tap at window coordinates (origin top left), through the active input processor. */
    public static void tap(final int x, final int y) throws Exception
    {
        onRender(new Callable<Void>() {
            @Override
            public Void call() {
                Gdx.input.getInputProcessor().touchDown(x, y, 0, 0);
                Gdx.input.getInputProcessor().touchUp(x, y, 0, 0);
                return null;
            }
        });
    }

    /** Enters the game world as the menu does for a player with a token, tutorials passed. */
    public static Object enterWorld() throws Exception
    {
        start();
        final Object menu = field(game.stageManager, "menuIntroStage");
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception { return field(menu, "settingsGroup") != null; }
        }, 30000);
        onRender(new Callable<Void>() {
            public Void call() throws Exception {
                Preferences prefs = field(game.stageManager, "preferences");
                prefs.putString("token", "test-token");
                prefs.putString("playerInfo", "");
                prefs.putString("playerName", "Tester");
                for (String passed : new String[]{"world_tutorial_passed", "battle_tutorial_passed", "abilities_tutorial_passed"})
                    prefs.putBoolean(passed, true);
                prefs.flush();
                game.stageManager.setActiveStage(1);
                return null;
            }
        });
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                IAdamantStage world = field(game.stageManager, "gameWorldStage");
                return world != null && world.hasInitStage();
            }
        }, 60000);
        return field(game.stageManager, "gameWorldStage");
    }

    /** A touch down and up at a point of the actor, through the actor's own listeners. */
    public static void click(Actor actor, float x, float y)
    {
        Vector2 point = actor.localToStageCoordinates(new Vector2(x, y));
        for (InputEvent.Type type : new InputEvent.Type[]{InputEvent.Type.touchDown, InputEvent.Type.touchUp}) {
            InputEvent event = new InputEvent();
            event.setType(type);
            event.setStage(actor.getStage());
            event.setStageX(point.x);
            event.setStageY(point.y);
            actor.fire(event);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) throws Exception
    {
        Class<?> type = owner.getClass();
        while (true) {
            try {
                Field f = type.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(owner);
            } catch (NoSuchFieldException e) {
                type = type.getSuperclass();
                if (type == null) throw e;
            }
        }
    }
}
