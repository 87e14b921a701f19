/*
 * Ties the checked state of the consent box in the remove camera dialog to that dialog's positive
 * button, found through getButton(-1) on the activity's shared dialog field.
 */
package com.arcsoft.privarex.setting;

import android.widget.CompoundButton;

final class CameraSettingActivity$RemoveCameraConsentCheckboxListener implements android.widget.CompoundButton.OnCheckedChangeListener
{

    @Override
    public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
    {
        // The positive button stays enabled only while the box is checked, so confirming needs an
        // explicit tick; assumes dialog is non-null.
        if(flag)
            activity.dialog.getButton(-1).setEnabled(true);
        else
            activity.dialog.getButton(-1).setEnabled(false);
    }

    /**
     * The dialog field is read through this reference on every change, so the listener acts on
     * whatever dialog the activity holds at that moment.
     */
    final CameraSettingActivity activity;

    CameraSettingActivity$RemoveCameraConsentCheckboxListener(CameraSettingActivity settingactivity)
    {
        activity = settingactivity;
    }
}
