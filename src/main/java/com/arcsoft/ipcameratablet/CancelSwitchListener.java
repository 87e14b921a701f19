package com.arcsoft.ipcameratablet;

import android.content.DialogInterface;

import com.arcsoft.privarex.widget.SettingsSwitch;

/**
 * Reverts the switch on cancel by setting it to the opposite of checked.
 */
class CancelSwitchListener implements DialogInterface.OnClickListener
{
    final MainTabletPage owner;

    final SettingsSwitch settingsSwitch;

    final boolean checked;

    CancelSwitchListener(MainTabletPage mainpage, SettingsSwitch settingsswitch, boolean flag)
    {
        owner = mainpage;
        settingsSwitch = settingsswitch;
        checked = flag;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        settingsSwitch.setChecked(checked ^ true, false);
    }
}
