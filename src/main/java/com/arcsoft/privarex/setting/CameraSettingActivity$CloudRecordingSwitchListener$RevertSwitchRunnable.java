/*
 * Runnable posted by the cloud recording switch listener when a toggle is refused; it stores that
 * listener and the value the switch was moved to.
 */
package com.arcsoft.privarex.setting;

class CameraSettingActivity$CloudRecordingSwitchListener$RevertSwitchRunnable
    implements Runnable
{

    @Override
    public final void run()
    {
        // Puts the switch back to its previous state without firing the listener, and then reports
        // the failure.
        owner.activity.cloudRecordingItem.setChecked(checked ^ true, false);
        owner.activity.showOperationFailed();
    }

    final CameraSettingActivity$CloudRecordingSwitchListener owner;
    final boolean checked;

    CameraSettingActivity$CloudRecordingSwitchListener$RevertSwitchRunnable(CameraSettingActivity$CloudRecordingSwitchListener settingactivity81, boolean flag)
    {
        owner = settingactivity81;
        checked = flag;
    }
}
