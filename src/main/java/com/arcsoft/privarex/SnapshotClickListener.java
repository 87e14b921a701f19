package com.arcsoft.privarex;

import android.view.View;

class SnapshotClickListener implements View.OnClickListener {
    final PlayerBarController owner;
    
    SnapshotClickListener(PlayerBarController controller) {
        owner = controller;
    }

    @Override
    public void onClick(View view) {
        // Opens the PTZ panel.
        owner.showPtzPanel();
    }
}
