/*
 * Plays one registration sound at a time through activity.soundPlayer. Each request gets a new
 * thread that plays the sound, waits for the given duration, then clears the state. Enqueuing the
 * sound already current is ignored. Enqueuing a different one while a sound plays stops it and
 * starts the new one 500 ms later. A generation counter, increased under the object's lock for
 * every request, lets a late thread see that it is stale and leaves clearing currentIndex and
 * soundId to the newest request. interruptPlayback sets cancelled and calls notifyAll, so a thread
 * waiting on the object ends its wait early.
 */
package com.arcsoft.privarex.face;

import com.arcsoft.privarex.Logger;

/**
 * Represents the sound player in registration.
 */
class RegistrationSoundPlayer {

    /** The host activity */
    final FaceRegistrationActivity activity;

    /** The sound we're playing */
    int currentIndex;

    /** Id of the sound being played, 0 when none */
    int soundId;

    /** Cancel playback */
    boolean cancelled;

    /** Mute flag */
    private boolean muted;

    /** Number of the latest playback request */
    private int requestGeneration;

    RegistrationSoundPlayer(FaceRegistrationActivity activity) {
        this.activity = activity;
        // -1 marks that no sound is current, so the first enqueue of any other index goes through.
        currentIndex = -1;
        soundId = 0;
        cancelled = false;
        muted = false;
    }

    public void enqueueSound(int index, int duration) {
        // Requests made while the activity is stopped are dropped and logged.
        if (activity.stopped) {
            Logger.debug("FaceRegistrationActivity", String.format(
                    "Skip enqueue sound because of stop process, index=[%s], duration=[%s]",
                    index,
                    duration));
            return;
        }

        if (currentIndex == index) {
            return;
        }

        if (soundId > 0) {
            interruptPlayback();
            // Example: sound 2 is playing and sound 5 is enqueued; sound 2 is stopped now, and
            // sound 5 starts 500 ms later unless a newer request or a stop comes first.
            playAfterDelay(500, index, duration);
        } else {
            playAfterDelay(0, index, duration);
        }
    }

    public void stopSound() {
        interruptPlayback();
    }

    public void setMuted(boolean flag) {
        muted = flag;
        updateVolume();
    }

    final void updateVolume() {
        if (soundId > 0) {
            if (muted) {
                // Volume applies only to a sound that is playing; a mute set earlier is stored and
                // applied when play assigns soundId.
                activity.soundPlayer.setVolume(soundId, 0.0F);
            } else {
                activity.soundPlayer.setVolume(soundId, 1.0F);
            }
        }
    }

    private void playAfterDelay(final int delayMs, final int index, final int duration) {
        final int generation;
        synchronized (this) {
            // Clears an earlier stop's flag so the new request can play.
            cancelled = false;
            currentIndex = index;
            // Example: requests with generations 3 and 4 both wait; thread 3 wakes, sees 4, and
            // returns without playing.
            generation = ++requestGeneration;
        }
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    if (delayMs > 0) {
                        synchronized (RegistrationSoundPlayer.this) {
                            try {
                                // wait releases the lock during the delay, so interruptPlayback
                                // can take it and notifyAll ends the delay early.
                                RegistrationSoundPlayer.this.wait(delayMs);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    synchronized (RegistrationSoundPlayer.this) {
                        if (cancelled || generation != requestGeneration) {
                            return;
                        }
                        // Play and the soundId assignment share the lock, so an interrupt cannot
                        // slip between them and miss the new id.
                        soundId = activity.soundPlayer.play(index);
                        updateVolume();
                    }
                    synchronized (RegistrationSoundPlayer.this) {
                        try {
                            // The wait lasts the sound's length, so the state stays set while it
                            // plays; an interrupt ends it early.
                            RegistrationSoundPlayer.this.wait(duration);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    if (cancelled) {
                        return;
                    }
                } finally {
                    // Clears the state, even when cancelled, unless a newer request has started,
                    // so a new enqueue of the same index is not skipped.
                    synchronized (RegistrationSoundPlayer.this) {
                        // Only the newest request clears the state, so a stale thread cannot wipe
                        // a newer sound's index or id.
                        if (generation == requestGeneration) {
                            currentIndex = -1;
                            soundId = 0;
                        }
                    }
                }
            }

        }).start();

    }

    private void interruptPlayback() {
        synchronized (this) {
            cancelled = true;
            activity.soundPlayer.stop(soundId);
            soundId = 0;
            notifyAll();
        }
    }

}
