/*
 * Links the consent box of the delete recorded video dialog to the positive button of the dialog
 * held in the activity's shared field, which is read again on every change.
 */
package com.arcsoft.privarex.setting;

import android.widget.CompoundButton;

/**
 * Enables the dialog's positive button (-1) only while the box is checked, so the action needs
 * explicit consent.
 */
class CameraSettingActivity$RemoveRecordedVideoConsentCheckboxListener implements CompoundButton.OnCheckedChangeListener {
    final CameraSettingActivity activity;

    CameraSettingActivity$RemoveRecordedVideoConsentCheckboxListener(CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        if (checked) {
            // activity.dialog must already be showing; before show() getButton returns null.
            this.activity.dialog.getButton(-1).setEnabled(true);
        } else {
            // Unchecking disables the button again, so consent can be withdrawn before confirming.
            this.activity.dialog.getButton(-1).setEnabled(false);
        }
    }
}
