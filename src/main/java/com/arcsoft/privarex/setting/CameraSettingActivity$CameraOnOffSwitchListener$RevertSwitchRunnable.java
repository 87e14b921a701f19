/*
 * Runnable posted by the camera on/off listener when a toggle is refused; it holds that listener
 * and the value the switch was moved to.
 */
package com.arcsoft.privarex.setting;

/**
 * Puts the camera switch back to its previous state without firing its listener, then shows a
 * failure.
 */
class CameraSettingActivity$CameraOnOffSwitchListener$RevertSwitchRunnable implements Runnable
{

    @Override
    public void run()
    {
        // checked is the refused new value, so !checked restores the old one.
        owner.activity.cameraItem.setChecked(!checked, false);
        owner.activity.showOperationFailed();
    }

    CameraSettingActivity$CameraOnOffSwitchListener$RevertSwitchRunnable(CameraSettingActivity$CameraOnOffSwitchListener owner, boolean flag)
    {
        this.owner = owner;
        checked = flag;
    }

    final CameraSettingActivity$CameraOnOffSwitchListener owner;
    final boolean checked;
}
