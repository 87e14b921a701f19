/*
 * Dialog button handler that sets the owner's settings switch to the opposite of the checked value
 * captured at construction, passing false as the second argument. Every click applies that same
 * value.
 */
package com.arcsoft.privarex;

import android.content.DialogInterface;

class ToggleDialogListener implements DialogInterface.OnClickListener {
    final PlayerBarController owner;
    final boolean checked;
    
    ToggleDialogListener(PlayerBarController controller, boolean isChecked) {
        owner = controller;
        checked = isChecked;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        owner.settingsSwitch.setChecked(!checked, false);
    }
}
