/*
 * Opens the events screen for a camera when its clips area is tapped. It logs the tap to one of
 * two analytics helpers. It puts the camera's source ID, the current time and a false FromPlayer
 * flag into an intent, starts EventsActivity and sets the page's ignoreResume flag.
 */
package com.arcsoft.privarex;

import android.content.Intent;
import android.view.View;

import com.arcsoft.privarex.analytics.FlurryHelper;
import com.arcsoft.privarex.analytics.UmengHelper;
import com.arcsoft.privarex.data.CameraInfo;

import java.util.HashMap;
import java.util.Map;

class EventsClickListener implements View.OnClickListener {
    final CameraListItemView item;
    final CameraInfo camera;

    EventsClickListener(CameraListItemView item, CameraInfo camera) {
        this.item = item;
        this.camera = camera;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        Map<String, String> params = new HashMap<String, String>();
        // The statistics type must equal the string Flurry exactly; any other value, including
        // different letter case, goes to the Umeng branch.
        if (AppConfig.appMode.getStatisticsType().equals("Flurry")) {
            FlurryHelper.logEvent("tap on events");
            // Both branches send the same from=MainPhonePage parameter, with event names written
            // to each helper's own style.
            params.put("from",
                    "MainPhonePage");
            FlurryHelper.logEventWithParams("View events screen",
                    params);
        } else {
            UmengHelper.logEvent("tap_on_events");
            params.put("from",
                    "MainPhonePage");
            UmengHelper.logEventWithParams(
                    "View_events_screen", params);
        }

        intent.putExtra(
                "com.talmera.aws.src",
                this.camera.getSrcId());
        intent.putExtra(
                "com.talmera.aws.CameraTime",
                System.currentTimeMillis());
        intent.putExtra(
                "com.talmera.aws.FromPlayer",
                false);
        intent.setClass(this.item.page.activity, EventsActivity.class);
        this.item.page.activity.startActivity(intent);
        // Set after startActivity, so the flag is already true by the time the page's activity
        // next resumes.
        this.item.page.ignoreResume = true;
    }
}
