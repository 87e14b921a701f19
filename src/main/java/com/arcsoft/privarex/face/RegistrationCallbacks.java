package com.arcsoft.privarex.face;

import com.arcsoft.privarex.player.FullRelayProxy;

/**
 * The calls a registration step makes back into its host: showing and moving between steps,
 * progress, tips and errors, sound playback and duration, and ending registration by cancel or
 * finish.
 */
public interface RegistrationCallbacks {

    public FullRelayProxy getSoundPlayer();

    public void showStep(FaceStep step);

    public void gotoStep(FaceStep step);

    public void showProgress();

    public void showTip(String tip);

    public void showError(String message);

    public int getSoundDuration(int resourceId);

    public void playSound(int resourceId);

    public void stopSound();

    public void cancelRegistration();

    public void finishRegistration();

    public void showVideo();
}
