/*
 * On click, checks connectivity, then shows a loading message and asks SmbManager to start a login
 * for the activity's username field and the installation device id. The ResendResultListener it
 * passes later hides that loading message and turns the result code into a countdown or an alert.
 */
package com.arcsoft.privarex.ui.login;

import android.view.View;

import com.talmera.aws.R;
import com.arcsoft.privarex.callback.NetworkChecker;
import com.arcsoft.privarex.InstallationId;
import com.arcsoft.privarex.smb.SmbManager;

/**
 * Resend-code button; restarts login to get a new check code for the cached username.
 */
class LoginActivity$ResendCodeClickListener implements View.OnClickListener {
   final LoginActivity activity;

   LoginActivity$ResendCodeClickListener(LoginActivity activity) {
      super();
      this.activity = activity;
   }

   @Override
   public void onClick(View view) {
      if(!NetworkChecker.isNetworkAvailable()) {
         this.activity.lifecycleTimer.showConnectionError();
      } else {
         // The matching hideProgress call is in ResendResultListener.onResult.
         this.activity.showLoading(R.string.connecting_message, false);
         SmbManager smbManager = SmbManager.getInstance();
         // Uses the cached trimmed username, which the username watcher keeps current.
         String account = this.activity.username;
         String deviceId = InstallationId.getDeviceId(this.activity);
         // The device id is fetched twice and passed in both device-id parameters of startLogin.
         String deviceIdForCode = InstallationId.getDeviceId(this.activity);
         // The callback keeps this listener, and through it the activity, so the result can reach
         // the activity's views.
         LoginActivity$ResendCodeClickListener$ResendResultListener callback = new LoginActivity$ResendCodeClickListener$ResendResultListener(this);
         smbManager.startLogin(account, deviceId, deviceIdForCode, callback);
      }

   }
}
