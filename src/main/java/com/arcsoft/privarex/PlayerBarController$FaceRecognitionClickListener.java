/*
 * Click handler holding only the controller and delegating to openFaceRecognition, with no checks
 * or state of its own.
 */
package com.arcsoft.privarex;

import android.view.View;

/**
 * Opens face recognition for this camera.
 */
class PlayerBarController$FaceRecognitionClickListener implements View.OnClickListener {
    final PlayerBarController controller;

    PlayerBarController$FaceRecognitionClickListener(PlayerBarController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View view) {
        controller.openFaceRecognition();
    }
}
