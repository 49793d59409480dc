package com.ralnorel.game;

import com.ralnorel.game.desktop.DesktopLauncher;
import com.ralnorel.game.stubs.PlatformStandIn;
import com.badlogic.gdx.Gdx;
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
