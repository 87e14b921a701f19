package com.arcsoft.privarex.setting;

/**
 * Puts the camera switch back to its previous state without firing its listener, then shows a
 * failure.
 */
class CameraSettingActivity$37$1 implements Runnable
{

    @Override
    public void run()
    {
        owner.activity.cameraItem.setChecked(!checked, false);
        owner.activity.showOperationFailed();
    }

    CameraSettingActivity$37$1(CameraSettingActivity$37 camerasettingactivity$37, boolean flag)
    {
        owner = camerasettingactivity$37;
        checked = flag;
    }

    final CameraSettingActivity$37 owner;
    final boolean checked;
}
