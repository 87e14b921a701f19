/*
 * Dialog button handler that passes its camera and settings switch to the owner's
 * toggleCameraSwitch. The dialog and the button index are not used.
 */
package com.arcsoft.ipcameratablet;

import android.content.DialogInterface;

import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.widget.SettingsSwitch;

class ConfirmSwitchListener implements DialogInterface.OnClickListener
{
    final MainTabletPage owner;
    final CameraInfo camera;

    final SettingsSwitch settingsSwitch;

    ConfirmSwitchListener(MainTabletPage owner, CameraInfo camera, SettingsSwitch settingsSwitch)
    {
        this.owner = owner;
        this.camera = camera;
        this.settingsSwitch = settingsSwitch;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        owner.toggleCameraSwitch(camera, settingsSwitch);
    }
}
