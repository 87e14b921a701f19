/*
 * Passes each checked-state change of a compound button to the controller's
 * checkScheduleBeforeRequest, with the new checked value as its only argument.
 */
package com.arcsoft.privarex;

import android.widget.CompoundButton;

class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final PlayerBarController owner;

    CheckedChangeListener(PlayerBarController owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        owner.checkScheduleBeforeRequest(isChecked);
    }
}
