/*
 * Keeps the text views and the two switches of one face record row, so a recycled row needs no new
 * view lookups; its view fields are filled in from outside the class.
 */
package com.arcsoft.privarex.face;

import android.widget.TextView;

import com.arcsoft.privarex.widget.SettingsSwitch;

/**
 * Represents the view holder for a face record.
 */
class FaceRecordViewHolder {

    final FaceRecognitionActivity activity;

    TextView nameText;

    TextView notRecordText;

    TextView notificationText;

    SettingsSwitch recordSwitch;

    SettingsSwitch alertSwitch;

    FaceRecordViewHolder(FaceRecognitionActivity activity) {
        this.activity = activity;
    }

    /**
     * Both switches always change together; there is no way to lock one without the other.
     */
    public void setSwitchesClickable(boolean isClickable) {
        recordSwitch.setClickable(isClickable);
        alertSwitch.setClickable(isClickable);
    }

}
