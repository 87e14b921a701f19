/*
 * Each scroll rewrites the time label found under root, then chooses live or recorded playback by
 * comparing the scrolled time with the timeline's camera time.
 */
package com.arcsoft.privarex;

import android.view.View;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.utils.DateFormats;
import com.arcsoft.privarex.widget.Timeline;

/**
 * Follows the timeline: moved to now it plays live, moved back it plays the recordings from there,
 * and a tap on a recording selects it. The bar's time text shows the time moved to.
 */
class PlayerBarController$TimelineScrollDelegate implements Timeline.Delegate {
    final PlayerBarController controller;
    final View root;

    PlayerBarController$TimelineScrollDelegate(PlayerBarController controller, View root) {
        this.controller = controller;
        this.root = root;
    }

    @Override
    public void onTimeScrolled(long time) {
        ((TextView) root.findViewById(R.id.player1bar_text_time)).setText(DateFormats.formatTime(controller.activity, time));
        // A time equal to the camera time counts as live: with camera time 1000, scrolling to 1000
        // or 1200 plays live, while 999 loads records at 999.
        if (time >= controller.timeline.getCameraTime()) {
            controller.barListener.onPlayLive();
        } else {
            controller.loadRecordsAt(time);
        }
    }

    @Override
    public void onTimeTapped(long time) {
        controller.selectRecordAt(time);
    }
}
