package com.arcsoft.privarex;

import android.view.View;

/**
 * Opens face recognition for this camera.
 */
class PlayerBarController$89 implements View.OnClickListener {
    final PlayerBarController controller;

    PlayerBarController$89(PlayerBarController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View view) {
        controller.openFaceRecognition();
    }
}
