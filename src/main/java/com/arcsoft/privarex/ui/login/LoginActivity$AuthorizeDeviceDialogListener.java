/*
 * A dialog button handler that starts device authorization. It keeps the phone number and password
 * for the follow-up, closes the prompt, and calls SmbManager.startLogin; CheckCodeResultListener
 * receives the result.
 */
package com.arcsoft.privarex.ui.login;

import android.content.DialogInterface;

import com.talmera.aws.R;
import com.arcsoft.privarex.InstallationId;
import com.arcsoft.privarex.smb.SmbManager;
import com.arcsoft.privarex.utils.DeviceUtils;

class LoginActivity$AuthorizeDeviceDialogListener implements DialogInterface.OnClickListener {
    final LoginActivity activity;
    final String phoneNumber;
    /**
     * The password is not sent in this request; it is only passed on to showDeviceAuth when the
     * request returns 0.
     */
    final String password;

    LoginActivity$AuthorizeDeviceDialogListener(LoginActivity loginActivity, String phoneNumber, String password) {
        this.activity = loginActivity;
        this.phoneNumber = phoneNumber;
        this.password = password;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        this.activity.alertDialog = null;
        DeviceUtils.hideKeyboard(this.activity, this.activity.resendCodeText);
        this.activity.showLoadingWithKey(R.string.connecting_message, false, null);
        // The same device id fills two of startLogin's parameters.
        SmbManager.getInstance().startLogin(this.phoneNumber, InstallationId.getDeviceId(this.activity), InstallationId.getDeviceId(this.activity), new LoginActivity$AuthorizeDeviceDialogListener$CheckCodeResultListener(this));
    }
}
