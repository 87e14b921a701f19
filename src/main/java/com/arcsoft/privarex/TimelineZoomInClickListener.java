/*
 * Opens the timeline zoom overlay, but only when the bottom divider window isn't already visible.
 * It logs analytics, cancels any pending message 3 on uiHandler, places the divider window
 * relative to the next button, shows it and sets the seek bar to match the current timeline scale.
 */
package com.arcsoft.privarex;

import android.view.View;

import com.arcsoft.privarex.analytics.FlurryHelper;
import com.arcsoft.privarex.analytics.UmengHelper;

class TimelineZoomInClickListener implements View.OnClickListener {
    final PlayerBarController owner;

    TimelineZoomInClickListener(PlayerBarController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.bottomDivider.getVisibility() != View.VISIBLE) {
            if (AppConfig.appMode.getStatisticsType().equals("Flurry")) {
                FlurryHelper.logEvent("tap on timeline zoomin");
            } else {
                UmengHelper.logEvent("tap_on_timeline_zoomin");
            }
            owner.uiHandler.removeMessages(3);
            int[] location = new int[2];
            owner.nextButton.getLocationOnScreen(location);
            owner.windowParams.gravity = 83;
            // With audio enabled, x is 10 scaled by the screen density, and y uses location[1] in
            // full screen or location[0] otherwise. Without audio, the window is indented by a
            // quarter of the button width and is three quarters of it wide; a 200 px button, for
            // example, gives x 50 and width 150.
            if (owner.audioEnabled) {
                owner.windowParams.x = (int) (owner.displayMetrics.density * 10.0f);
                owner.windowParams.y = (owner.isFullscreen ? owner.location[1] : owner.location[0]) - location[1];
            } else {
                owner.windowParams.x = owner.nextButton.getWidth() / 4;
                owner.windowParams.y = owner.location[1] - location[1];
                owner.windowParams.width = (owner.nextButton.getWidth() * 3) / 4;
            }
            owner.windowManager.updateViewLayout(owner.bottomDivider, owner.windowParams);
            owner.bottomDivider.setVisibility(View.VISIBLE);
            Logger.info("MediaPlayerController", "timeline zoom value : " + ((int) ((((float) owner.volumeSeekBar.getMax()) * owner.timeline.getScaleFactor()) / (owner.timeline.getMaxScaleFactor() - owner.timeline.getMinScaleFactor()))));
            // Progress is max times the scale above the minimum over the scale range; e.g. max
            // 100, scale 3, minimum 1, range 4 gives 50.
            owner.volumeSeekBar.setProgress((int) ((((float) owner.volumeSeekBar.getMax()) * (owner.timeline.getScaleFactor() - owner.timeline.getMinScaleFactor())) / (owner.timeline.getMaxScaleFactor() - owner.timeline.getMinScaleFactor())));
        }
    }
}
