/*
 * Cancel handler of the public share warning dialog; the switch was turned on when the warning
 * appeared, so cancelling sets it back to off, which would otherwise show sharing that was never
 * requested.
 */
package com.arcsoft.privarex.setting;

import android.content.DialogInterface;

final class CameraSettingActivity$SharePublicWarningCancelButtonListener implements android.content.DialogInterface.OnClickListener
{

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
        activity.dialog = null;
        // Cancelling resets the public-share switch without firing its listener.
        activity.sharePublicItem.setChecked(false, false);
    }

    final CameraSettingActivity activity;

    CameraSettingActivity$SharePublicWarningCancelButtonListener(CameraSettingActivity settingactivity)
    {
        activity = settingactivity;
    }
}
