package com.arcsoft.privarex.ui.login;

import android.os.Bundle;

class LoginActivity$ActivateNowDialogListener$MailResultListener$CloseFragmentCallback implements FragmentCallback {
    final LoginActivity$ActivateNowDialogListener$MailResultListener parent;

    LoginActivity$ActivateNowDialogListener$MailResultListener$CloseFragmentCallback(LoginActivity$ActivateNowDialogListener$MailResultListener loginActivity$40$1) {
        this.parent = loginActivity$40$1;
    }

    @Override
    public void onBundle(Bundle bundle) {
        if (this.parent.parent.activity.keyHandler != null) {
            this.parent.parent.activity.keyHandler.detachSelf();
            this.parent.parent.activity.keyHandler = null;
        }
    }
}
