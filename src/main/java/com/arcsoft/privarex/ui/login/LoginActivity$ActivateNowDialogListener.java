/*
 * A dialog button handler that sends the account mail. It closes the prompt, shows a loading
 * message tied to loginKeyListener, and calls UserSession.requestSmsCode for activity.username;
 * MailResultListener receives the result.
 */
package com.arcsoft.privarex.ui.login;

import android.content.DialogInterface;

import com.talmera.aws.R;
import com.arcsoft.privarex.account.UserSession;

class LoginActivity$ActivateNowDialogListener implements DialogInterface.OnClickListener {
    final LoginActivity activity;

    LoginActivity$ActivateNowDialogListener(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        // Cleared so the activity no longer holds the prompt that was just dismissed.
        this.activity.alertDialog = null;
        this.activity.showLoadingWithKey(R.string.sending_email, false, this.activity.loginKeyListener);
        UserSession.requestSmsCode(this.activity.username, new LoginActivity$ActivateNowDialogListener$MailResultListener(this));
    }
}
