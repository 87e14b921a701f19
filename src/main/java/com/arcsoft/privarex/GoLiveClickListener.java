/*
 * Returns the player to live. It notifies the bar listener when a playback controller exists,
 * hides the actions layout, seeks to the current wall-clock time and resets the timeline to live,
 * and it also hides the control bar when AppConfig asks for that.
 */
package com.arcsoft.privarex;

import android.view.View;

class GoLiveClickListener implements View.OnClickListener {
    final PlayerBarController owner;

    GoLiveClickListener(PlayerBarController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        IPCamApplication.getTracker().logEvent("1_Video_GoLive");
        if (owner.playbackController != null) {
            owner.barListener.onPlayLive();
        }
        owner.actionsLayout.setVisibility(View.GONE);
        owner.seekToTime(System.currentTimeMillis());
        owner.timeline.resetToLive();
        if (AppConfig.hideControlBarOnGoLive) {
            owner.controlBar.setVisibility(View.GONE);
        }
    }
}
