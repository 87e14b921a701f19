/*
 * Tap handler for the day picker. It reads the tapped day from the adapter, moves the owner's
 * timeline to it and dismisses contactDialog.
 */
package com.arcsoft.privarex;

import android.view.View;
import android.widget.AdapterView;

/**
 * Moves the timeline to the day picked in the day picker and closes the picker.
 */
class DayPickListener implements AdapterView.OnItemClickListener {
    final PlayerBarController owner;

    DayPickListener(PlayerBarController owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast requires the list's items to be Long values, as DayPickerAdapter supplies; a
        // null item would throw when longValue is called.
        Long day = (Long) parent.getItemAtPosition(position);
        owner.timeline.moveTo(day.longValue());
        // When contactDialog is null, only the timeline moves.
        if (owner.contactDialog != null) {
            owner.contactDialog.dismiss();
        }
    }
}
