/*
 * On a timeline date click, writes a log line, records a "1_Video_SelectDate" tracker event and
 * then asks the controller to show its day picker.
 */
package com.arcsoft.privarex;

import android.view.View;

class DateSelectClickListener implements View.OnClickListener {
    final PlayerBarController owner;

    DateSelectClickListener(PlayerBarController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Logger.info("MediaPlayerController", "timeline date click!!!!!!!!!");
        IPCamApplication.getTracker().logEvent("1_Video_SelectDate");
        owner.showDayPicker();
    }
}
