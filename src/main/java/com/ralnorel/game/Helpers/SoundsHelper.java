/*
 * Holds asset paths for music and sounds, queues them on a libGDX AssetManager, and plays, stops
 * and sets the volume of loaded assets. Volumes are stored in Preferences as floats from 0 to 1
 * under music_volume and sfx_volume, but getVolume and setVolume work in whole steps from 0 to 10.
 * Assets must be queued and finished loading by the manager before the play, stop or setVolume
 * calls reach manager.get.
 */
package com.ralnorel.game.Helpers;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

public class SoundsHelper {
    public static final String ENCOUNTER_MUSIC = "music/menu_music.mp3";
    public static final String GAME_MUSIC = "music/game_music.mp3";

    public static final String WIN_SOUND = "music/sounds/footstep.wav";
    public static final String LOSE_SOUND = "music/sounds/footstep.wav";

    public static final String FOOTSTEP_SOUND = "music/sounds/footstep.wav";
    public static final String TAP_SOUND = "music/sounds/tap.wav";

    public static final String SWORD_HIT = "music/sounds/sword_hit.wav";
    public static final String MAGIC_HIT = "music/sounds/magic_hit.wav";
    public static final String POTION_DRINK = "music/sounds/drink.wav";
    public static final String DROP_ITEM = "music/sounds/drop.wav";

    public static void queueMusic(String music, AssetManager manager)
    {
        manager.load(music, Music.class);
    }

    public static void queueSound(String sound, AssetManager manager)
    {
        manager.load(sound, Sound.class);
    }

    public static int getVolume(boolean isMusic, Preferences playerPrefs)
    {
        // The stored float is scaled up and truncated: the default 0.5 gives 5, and 0.37 gives 3.7
        // and then 3.
        return  (int) (10 * playerPrefs.getFloat(isMusic ? "music_volume" : "sfx_volume", 0.5f));
    }

    public static void setVolume(boolean isMusic, int volume, Preferences playerPrefs, AssetManager manager)
    {
        // Stores the step as a fraction, so 7 becomes about 0.7; flush writes it to storage at
        // once instead of waiting for a later flush.
        playerPrefs.putFloat(isMusic ? "music_volume" : "sfx_volume", volume * 0.1f);

        playerPrefs.flush();

        // Already loaded assets get the new volume right away; later plays read the stored value
        // through playMusic or playSound.
        if(isMusic)
        {
            if(manager.isLoaded(GAME_MUSIC, Music.class))
            manager.get(GAME_MUSIC, Music.class).setVolume(volume * 0.1f);
            manager.get(ENCOUNTER_MUSIC, Music.class).setVolume(volume * 0.1f);
        }else{
            if(manager.isLoaded(FOOTSTEP_SOUND, Sound.class))
                manager.get(FOOTSTEP_SOUND, Sound.class).setVolume(1L, volume * 0.1f);
            manager.get(TAP_SOUND, Sound.class).setVolume(1L, volume * 0.1f);

            if(manager.isLoaded(SWORD_HIT, Sound.class))
                manager.get(SWORD_HIT, Sound.class).setVolume(1L, volume * 0.1f);
            if(manager.isLoaded(MAGIC_HIT, Sound.class))
                manager.get(MAGIC_HIT, Sound.class).setVolume(1L, volume * 0.1f);
            if(manager.isLoaded(POTION_DRINK, Sound.class))
                manager.get(POTION_DRINK, Sound.class).setVolume(1L, volume * 0.1f);
            if(manager.isLoaded(DROP_ITEM, Sound.class))
                manager.get(DROP_ITEM, Sound.class).setVolume(1L, volume * 0.1f);

        }
    }

    public static void playMusic(Preferences playerPrefs, AssetManager manager, String music)
    {
        // The stored fraction is passed straight to setVolume, which keeps this in step with the
        // scaling used in setVolume; music started here always loops.
        float volume = playerPrefs.getFloat("music_volume", 0.5f);
        manager.get(music, Music.class).setVolume(volume);
        manager.get(music, Music.class).setLooping(true);
        manager.get(music, Music.class).play();

    }

    public static void playSound(Preferences playerPrefs, AssetManager manager, String sound, boolean loop)
    {
        float volume = playerPrefs.getFloat("sfx_volume", 0.5f);

        // The returned id identifies this one playing instance, and the following setLooping call
        // uses it.
        long soundId = manager.get(sound, Sound.class).play(volume);

        // looping applies to the instance that play started
        manager.get(sound, Sound.class).setLooping(soundId, loop);

    }

    public static void stopMusic(AssetManager manager, String music)
    {

        manager.get(music, Music.class).stop();
    }

    public static void stopSound(AssetManager manager, String sound)
    {

        // Sound.stop without an id stops every playing instance of that sound.
        manager.get(sound, Sound.class).stop();
    }
}
