/*
 * The callback given to the ConfirmEmailFragment that MailResultListener shows. When the fragment
 * closes, it detaches the activity's keyHandler and sets the field to null, so a second close
 * finds null and does nothing.
 */
package com.arcsoft.privarex.ui.login;

import android.os.Bundle;

class LoginActivity$ActivateNowDialogListener$MailResultListener$CloseFragmentCallback implements FragmentCallback {
    final LoginActivity$ActivateNowDialogListener$MailResultListener parent;

    LoginActivity$ActivateNowDialogListener$MailResultListener$CloseFragmentCallback(LoginActivity$ActivateNowDialogListener$MailResultListener parent) {
        this.parent = parent;
    }

    @Override
    public void onBundle(Bundle bundle) {
        if (this.parent.parent.activity.keyHandler != null) {
            this.parent.parent.activity.keyHandler.detachSelf();
            this.parent.parent.activity.keyHandler = null;
        }
    }
}
