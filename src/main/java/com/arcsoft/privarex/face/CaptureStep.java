/*
 * Drives the capture step of face registration. The layout is inflated in the constructor, and its
 * start button hands the step back to the host through the RegistrationCallbacks. Entering the
 * step shows its view and plays the "look straight" prompt. Pausing or leaving the step stops that
 * prompt, so it does not keep playing off screen.
 */
package com.arcsoft.privarex.face;

import android.view.LayoutInflater;
import android.view.View;

import com.talmera.aws.R;
import com.arcsoft.privarex.utils.ForegroundAwareActivity;

/**
 * Represents the capture step of face registration: the person stands in front of the camera and
 * starts the capture, which the host screen then runs with the camera.
 */
public class CaptureStep extends FaceStep {

    public CaptureStep(ForegroundAwareActivity activity, RegistrationCallbacks callback) {
        super(activity, callback);
        contentView = LayoutInflater.from(context).inflate(R.layout.face_registration_capture, null);
        adjustPadding();
        contentView.findViewById(R.id.face_registration_capture_tv_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CaptureStep.this is needed because a bare this inside the listener would be the
                // listener itself. What gotoStep does with this step is up to the host.
                CaptureStep.this.callback.gotoStep(CaptureStep.this);
            }
        });
    }

    @Override
    public void onEnter() {
        // The view is shown before the sound starts, so the prompt plays with the step on screen.
        callback.showStep(this);
        callback.playSound(R.raw.face_registration_look_straight);
    }

    @Override
    public void onPause() {
        stopCapture();
    }

    @Override
    public void onLeave() {
        stopCapture();
    }

    /**
     * Stops the capture prompts.
     */
    public void stopCapture() {
        // Stopping the sound is all this does; no camera work is started or stopped here.
        stopSound();
    }
}
