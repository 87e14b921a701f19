/*
 * A dialog key listener that keeps Back from closing the dialog it is set on.
 */
package com.arcsoft.privarex.ui.login;

import android.content.DialogInterface;
import android.view.KeyEvent;

class LoginActivity$BlockBackKeyListener implements DialogInterface.OnKeyListener {
    final LoginActivity activity;

    LoginActivity$BlockBackKeyListener(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    /**
     * Repeated Back events and all other keys return false, leaving them to the dialog's default
     * handling.
     */
    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        // Consume the back key so the dialog is not dismissed by it
        return keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0;
    }
}
