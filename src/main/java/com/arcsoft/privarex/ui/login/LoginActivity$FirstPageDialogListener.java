/*
 * A dialog button handler that dismisses the dialog, clears activity.alertDialog, and sends
 * viewPager back to its first page.
 */
package com.arcsoft.privarex.ui.login;

import android.content.DialogInterface;

class LoginActivity$FirstPageDialogListener implements DialogInterface.OnClickListener {
    final LoginActivity activity;

    LoginActivity$FirstPageDialogListener(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        this.activity.alertDialog = null;
        // Page 0 is the first page; true asks for an animated scroll rather than a jump.
        this.activity.viewPager.setCurrentItem(0, true);
    }
}
