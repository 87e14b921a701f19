/*
 * Logs a go-back tracker event and triggers the activity's back handling, but only while a
 * playback controller is attached.
 */
package com.arcsoft.privarex;

import android.view.View;

class GoBackClickListener implements View.OnClickListener {
    final PlayerBarController owner;

    GoBackClickListener(PlayerBarController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        IPCamApplication.getTracker().logEvent("1_Video_GoBack");
        if (owner.playbackController != null) {
            owner.activity.onBackPressed();
        }
    }
}
