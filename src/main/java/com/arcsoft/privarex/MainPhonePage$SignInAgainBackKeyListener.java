/*
 * Key listener for the sign-in-again dialog. showSignInAgain also makes that dialog not
 * cancelable, so its OK button is the way out.
 */
package com.arcsoft.privarex;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Consumes only the first press of key code 4, so that press cannot close the dialog. Repeats and
 * other keys pass through.
 */
class MainPhonePage$SignInAgainBackKeyListener implements DialogInterface.OnKeyListener {
    final MainPhonePage page;

    MainPhonePage$SignInAgainBackKeyListener(MainPhonePage mainPhonePage) {
        this.page = mainPhonePage;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        // Key code 4 is KeyEvent.KEYCODE_BACK, and returning true tells the dialog the event was
        // consumed.
        return i == 4 && keyEvent.getRepeatCount() == 0;
    }
}
