package com.arcsoft.privarex;

import android.view.View;

class FullscreenClickListener implements View.OnClickListener {
    final PlayerBarController owner;
    
    FullscreenClickListener(PlayerBarController controller) {
        owner = controller;
    }

    @Override
    public void onClick(View view) {
        // Switches fullscreen on or off through the owner.
        owner.toggleFullscreen();
    }
}
