/*
 * Dialog button handler that sets a settings switch to the opposite of the checked value it was
 * built with.
 */
package com.arcsoft.ipcameratablet;

import android.content.DialogInterface;

import com.arcsoft.privarex.widget.SettingsSwitch;

class CancelSwitchListener implements DialogInterface.OnClickListener
{
    final MainTabletPage owner;

    final SettingsSwitch settingsSwitch;

    final boolean checked;

    CancelSwitchListener(MainTabletPage owner, SettingsSwitch settingsSwitch, boolean checked)
    {
        this.owner = owner;
        this.settingsSwitch = settingsSwitch;
        this.checked = checked;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // checked ^ true equals !checked. For example, a listener built with true leaves the
        // switch unchecked, whichever button was pressed.
        settingsSwitch.setChecked(checked ^ true, false);
    }
}
