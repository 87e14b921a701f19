package com.arcsoft.ipcameratablet;

import android.content.DialogInterface;

import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.widget.SettingsSwitch;

/**
 * Confirms the switch change for this camera when the dialog button is pressed.
 */
class ConfirmSwitchListener implements DialogInterface.OnClickListener
{
    final MainTabletPage owner;
    final CameraInfo camera;

    final SettingsSwitch settingsSwitch;

    ConfirmSwitchListener(MainTabletPage mainpage, CameraInfo camerainfo, SettingsSwitch settingsswitch)
    {
        owner = mainpage;
        camera = camerainfo;
        settingsSwitch = settingsswitch;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        owner.toggleCameraSwitch(camera, settingsSwitch);
    }
}
