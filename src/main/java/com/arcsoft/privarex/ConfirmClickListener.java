/*
 * Positive-button handler of a dialog. It dismisses the dialog, then starts
 * EmergencyContactActivity from the owning controller's activity.
 */
package com.arcsoft.privarex;

import android.content.DialogInterface;
import android.content.Intent;

import com.arcsoft.privarex.setting.EmergencyContactActivity;

/**
 * Opens the emergency contact settings after asking the user to set contacts.
 */
class ConfirmClickListener implements DialogInterface.OnClickListener {
    final PlayerBarController owner;

    ConfirmClickListener(PlayerBarController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.activity.startActivity(new Intent(owner.activity, EmergencyContactActivity.class));
    }
}
