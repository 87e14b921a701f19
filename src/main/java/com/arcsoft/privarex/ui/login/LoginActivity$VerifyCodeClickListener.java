/*
 * Click handler for the device-authorization verify button. It checks the network, then reads and
 * trims the code from the activity's deviceAuthCodeField. It sends that code to SmbManager with
 * the account and this installation's device id. The result reaches a VerifyResultCallback built
 * around this listener, which reads account and secret back from it to log in. The secret is not
 * sent with the check code; it is kept only for the login after success.
 */
package com.arcsoft.privarex.ui.login;

import android.text.TextUtils;
import android.view.View;

import com.talmera.aws.R;
import com.arcsoft.privarex.callback.NetworkChecker;
import com.arcsoft.privarex.InstallationId;
import com.arcsoft.privarex.smb.SmbManager;
import com.arcsoft.privarex.utils.DeviceUtils;

/**
 * Verify button for device auth; holds the account and secret used after a successful check.
 */
class LoginActivity$VerifyCodeClickListener implements View.OnClickListener {
   final LoginActivity activity;
   final String account;
   /**
    * Stored here only so the callback can pass it to loginHemu after a 0 result.
    */
   final String secret;

   LoginActivity$VerifyCodeClickListener(LoginActivity activity, String account, String secret) {
      super();
      this.activity = activity;
      this.account = account;
      this.secret = secret;
   }

   @Override
   public void onClick(View view) {
      if(!NetworkChecker.isNetworkAvailable()) {
         this.activity.lifecycleTimer.showConnectionError();
      } else {
         // The code is trimmed; blank shows an alert instead of a request.
         String checkCode = this.activity.deviceAuthCodeField.getText().toString().trim();
         if(TextUtils.isEmpty(checkCode)) {
            this.activity.showAlertByResId(this.activity.getResources().getString(R.string.info_title), R.string.smb_login_check_code_empty);
         } else {
            // The keyboard is hidden using resendCodeText as the view argument.
            DeviceUtils.hideKeyboard(this.activity, this.activity.resendCodeText);
            // Loading is shown with false as its second argument.
            this.activity.showLoading(R.string.connecting_message, false);
            SmbManager smbManager = SmbManager.getInstance();
            String accountName = this.account;
            // The device id is sent with the code so verification is tied to this device.
            String deviceId = InstallationId.getDeviceId(this.activity);
            LoginActivity$VerifyCodeClickListener$VerifyResultCallback callback = new LoginActivity$VerifyCodeClickListener$VerifyResultCallback(this);
            smbManager.startVerifyCheckCode(accountName, deviceId, checkCode, callback);
         }
      }

   }
}
