/*
 * A process-wide sound helper whose state is all held in static fields and shared by every
 * reference. getInstance builds it once around the application context. loadSound maps a
 * caller-chosen key to a SoundPool sample, and play scales playback by the music stream's current
 * volume. release frees the pool and clears the singleton, so the next getInstance call builds a
 * fresh one.
 */
package com.arcsoft.privarex;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundPlayer {

    private static SoundPlayer instance;
    private static Context context;

    private static SoundPool soundPool;
    private static HashMap<Integer, Integer> soundIds;
    private static AudioManager audioManager;

    private SoundPlayer(Context context) {
        SoundPlayer.context = context;
        // Allows up to four simultaneous streams on the music stream; sample-rate quality 0.
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        soundIds = new HashMap<>();
        audioManager = (AudioManager) SoundPlayer.context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static synchronized SoundPlayer getInstance(Context context) {
        if (instance == null)
            instance = new SoundPlayer(context.getApplicationContext());
        return instance;
    }

    public void loadSound(int sound, int resId) {
        // Loads at priority 1. Reusing a key overwrites its earlier sample id without unloading
        // that sample.
        soundIds.put(sound, soundPool.load(context, resId, 1));
    }

    public int play(int sound) {
        float volume;
        float streamVolumeCurrent = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        float streamVolumeMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Volume is the fraction of the music stream's maximum; for example, a current level of 6
        // out of a maximum of 15 gives 0.4 on both channels.
        volume = streamVolumeCurrent / streamVolumeMax;

        // The key must have been loaded first, because an unknown key yields null and unboxing it
        // throws NullPointerException. Plays at priority 1, with no loop and at normal rate.
        // Returns the stream id, or 0 if SoundPool fails.
        return soundPool.play(soundIds.get(sound), volume, volume, 1, 0, 1f);
    }

    public void stop(int soundID) {
        // 0 is the id SoundPool returns for a failed play, so it is skipped here and in setVolume.
        if (soundID != 0) {
            soundPool.stop(soundID);
        }
    }

    public void release() {
        soundPool.release();
        soundPool = null;
        soundIds.clear();
        audioManager.unloadSoundEffects();
        instance = null;
    }

    public void setVolume(int soundID, float volume) {
        if (soundID != 0) {
            soundPool.setVolume(soundID, volume, volume);
        }
    }

}
