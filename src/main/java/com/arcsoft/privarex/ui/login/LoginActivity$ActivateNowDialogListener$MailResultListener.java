/*
 * Receives the result of the mail request that ActivateNowDialogListener starts. On 0 it shows
 * ConfirmEmailFragment in the login container, stored as activity.keyHandler so the fragment can
 * take key events and be detached later.
 */
package com.arcsoft.privarex.ui.login;

import android.os.Bundle;

import com.talmera.aws.R;
import com.arcsoft.privarex.account.SmsCodeListener;

class LoginActivity$ActivateNowDialogListener$MailResultListener implements SmsCodeListener {
    final LoginActivity$ActivateNowDialogListener parent;

    LoginActivity$ActivateNowDialogListener$MailResultListener(LoginActivity$ActivateNowDialogListener parent) {
        this.parent = parent;
    }

    @Override
    public void onResult(int result) {
        // The progress is hidden first on every outcome, so each branch below starts with no
        // loading message showing.
        this.parent.activity.hideProgress();
        if (result == 0) {
            // The username and password the activity holds are passed on as fragment arguments,
            // under the keys ConfirmEmailFragment reads.
            Bundle bundle = new Bundle();
            bundle.putString("com.talmera.aws.username", this.parent.activity.username);
            bundle.putString("com.talmera.aws.password", this.parent.activity.password);
            this.parent.activity.keyHandler = new ConfirmEmailFragment(new LoginActivity$ActivateNowDialogListener$MailResultListener$CloseFragmentCallback(this), this.parent.activity);
            this.parent.activity.keyHandler.setArguments(bundle);
            this.parent.activity.keyHandler.replaceWith(R.id.loginpanel_login_container);
        } else if (result == 11226) {
            this.parent.activity.showAlertByResId(this.parent.activity.getResources().getString(R.string.info_title), R.string.user_activate);
        } else {
            this.parent.activity.showAlertByResId(this.parent.activity.getResources().getString(R.string.signup_failed), R.string.send_email_failed);
        }
    }
}
