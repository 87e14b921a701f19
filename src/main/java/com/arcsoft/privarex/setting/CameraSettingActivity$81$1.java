package com.arcsoft.privarex.setting;

class CameraSettingActivity$81$1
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

    final CameraSettingActivity$81 owner;
    final boolean checked;

    CameraSettingActivity$81$1(CameraSettingActivity$81 settingactivity81, boolean flag)
    {
        owner = settingactivity81;
        checked = flag;
    }
}
