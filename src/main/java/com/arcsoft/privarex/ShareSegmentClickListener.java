/*
 * When an item is selected and has event info, builds a new TimelineEntry that uses the event's
 * llEndTime for both of its first two arguments and carries over the event info and tag, then
 * makes it the selected record. Otherwise the click does nothing.
 */
package com.arcsoft.privarex;

import android.view.View;

import com.arcsoft.privarex.data.TimelineEntry;

class ShareSegmentClickListener implements View.OnClickListener {
    final PlayerBarController owner;

    ShareSegmentClickListener(PlayerBarController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.selectedItem != null && owner.selectedItem.getEventInfo() != null) {
            TimelineEntry shareEntry = new TimelineEntry(
                owner.selectedItem.getEventInfo().llEndTime,
                owner.selectedItem.getEventInfo().llEndTime,
                owner.selectedItem.getEventInfo(),
                owner.selectedItem.getTag()
            );
            owner.setSelectedRecord(shareEntry);
        }
    }
}
