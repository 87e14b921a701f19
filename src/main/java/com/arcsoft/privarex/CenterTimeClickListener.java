/*
 * Reacts to a tap on the timeline's center time. With the timeline manager enabled it enters that
 * manager; otherwise it seeks to the timeline's center time when audio is enabled, or loads
 * records at that time when audio is not enabled.
 */
package com.arcsoft.privarex;

import android.view.View;

import com.arcsoft.privarex.utils.DeviceUtils;

class CenterTimeClickListener implements View.OnClickListener {
    final PlayerBarController owner;

    CenterTimeClickListener(PlayerBarController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (AppConfig.timelineManagerEnabled) {
            // With auto-rotate on, the orientation helper is cleared and disabled before either
            // entry path runs.
            if (DeviceUtils.isAutoRotateOn(owner.activity)) {
                owner.orientationHelper.setIsland(false);
                owner.orientationHelper.disable();
                if (owner.isFullscreen) {
                    // Give the layout time to leave full screen first
                    owner.uiHandler.postDelayed(new DelayedRefreshRunnable(this), 200);
                } else {
                    owner.enterTimelineManager();
                }
            } else {
                owner.enterTimelineManager();
            }
        } else if (owner.audioEnabled) {
            owner.seekToTime(owner.timeline.getCenterTime());
        } else {
            owner.loadRecordsAt(owner.timeline.getCenterTime());
        }
    }
}
