/*
 * Runs the spoken guide of the progress step on one thread. It starts face register on the sound
 * player, then plays the look-straight, turn-left, turn-right and complete cues. After each cue it
 * waits for the sound's duration plus 5, 5, 10 and 0 seconds. The turn cues also post messages 6
 * and 7 to the owner's handler to change the tips. After the last cue it posts 5 and calls
 * finishRegistration. The whole sequence holds the task's lock, so cancel can take that lock only
 * while the thread waits. It then wakes the wait, and the check that follows calls
 * cancelRegistration and ends the run.
 */
package com.arcsoft.privarex.face;

import com.talmera.aws.R;

/**
 * The background task to run voice guide.
 */
class VoiceGuideTask {

    final RegistrationProgressStep owner;

    boolean cancelled;

    boolean running;

    VoiceGuideTask(RegistrationProgressStep owner) {
        this.owner = owner;
        cancelled = false;
        running = false;
    }

    public void start() {
        // running is read without the lock; calling start while a run is under way does nothing.
        if (isRunning()) {
            return;
        }

        running = true;
        cancelled = false;
        new Thread(new Runnable() {

            @Override
            public void run() {
                synchronized (VoiceGuideTask.this) {
                    try {
                        owner.callback.getSoundPlayer().startFaceRegister(9);

                        owner.callback.playSound(R.raw.face_registration_look_straight);
                        // Example: a 2000 ms cue makes this wait 7000 ms unless cancel wakes it
                        // first.
                        VoiceGuideTask.this.wait(5000 +
                                owner.callback.getSoundDuration(R.raw.face_registration_look_straight));
                        // After each wait the flag decides between going on and cancelling the
                        // registration.
                        if (cancelled) {
                            owner.callback.cancelRegistration();
                            return;
                        }

                        owner.callback.playSound(R.raw.face_registration_turn_left);
                        owner.handler.sendEmptyMessage(6);
                        VoiceGuideTask.this.wait(5000 +
                                owner.callback.getSoundDuration(R.raw.face_registration_turn_left));
                        if (cancelled) {
                            owner.callback.cancelRegistration();
                            return;
                        }

                        owner.callback.playSound(R.raw.face_registration_turn_right);
                        owner.handler.sendEmptyMessage(7);
                        VoiceGuideTask.this.wait(10000 +
                                owner.callback.getSoundDuration(R.raw.face_registration_turn_right));
                        if (cancelled) {
                            owner.callback.cancelRegistration();
                            return;
                        }

                        owner.callback.playSound(R.raw.face_registration_complete);
                        // No extra time follows the completion cue, only its own length.
                        VoiceGuideTask.this.wait(owner.callback.getSoundDuration(R.raw.face_registration_complete));
                        if (cancelled) {
                            owner.callback.cancelRegistration();
                            return;
                        }

                        // Switch to almost there
                        owner.handler.sendEmptyMessage(5);

                        owner.callback.finishRegistration();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } finally {
                        // Cleared on every exit path, whether finished, cancelled or interrupted,
                        // so start can run again.
                        running = false;
                    }
                }
            }

        }).start();

    }

    public void cancel() {
        synchronized (this) {
            // Called while the guide waits, this wakes it at once; otherwise the flag is seen at
            // the next check.
            cancelled = true;
            notifyAll();
        }
    }

    public boolean isRunning() {
        return running;
    }

}
