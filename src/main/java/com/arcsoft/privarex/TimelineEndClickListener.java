/*
 * Logs the tap to the configured analytics helper. It then sets the timeline's selected end time
 * to its current center time, hides the timeline selector and restarts playback.
 */
package com.arcsoft.privarex;

import android.view.View;

import com.arcsoft.privarex.analytics.FlurryHelper;
import com.arcsoft.privarex.analytics.UmengHelper;

class TimelineEndClickListener implements View.OnClickListener {
    final PlayerBarController owner;
    
    TimelineEndClickListener(PlayerBarController controller) {
        owner = controller;
    }

    @Override
    public void onClick(View view) {
        if (AppConfig.appMode.getStatisticsType().equals("Flurry")) {
            FlurryHelper.logEvent("Timeline manager set to");
        } else {
            UmengHelper.logEvent("Timeline_manager_set_from");
        }

        // The center time is read when the tap happens.
        owner.timeline.setSelectedEndTime(owner.timeline.getCenterTime());
        owner.showTimelineSelector(false);
        owner.restartPlayback();
    }
}
