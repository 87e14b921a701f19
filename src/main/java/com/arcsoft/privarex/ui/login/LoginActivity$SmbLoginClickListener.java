/*
 * Handles the phone-panel login click. Without a network it shows the activity's connection error
 * and does nothing else. With a network it records the cloud-login setup step, hides the keyboard,
 * and passes the username and password cached on the activity to loginHemu. The username and
 * password watchers write those cached values, so this handler relies on both watchers being
 * attached.
 */
package com.arcsoft.privarex.ui.login;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.talmera.aws.R;
import com.arcsoft.privarex.analytics.CameraAction;
import com.arcsoft.privarex.analytics.EventTracker;
import com.arcsoft.privarex.analytics.SetupStep;
import com.arcsoft.privarex.callback.NetworkChecker;
import com.arcsoft.privarex.utils.DeviceUtils;

/**
 * Login button of the phone panel; validates the cached username and password before logging in.
 */
class LoginActivity$SmbLoginClickListener implements View.OnClickListener {
   final LoginActivity activity;
   /**
    * Used only as the view handed to hideKeyboard together with the activity.
    */
   final Button button;

   LoginActivity$SmbLoginClickListener(LoginActivity activity, Button button) {
      super();
      this.activity = activity;
      this.button = button;
   }

   @Override
   public void onClick(View view) {
      if(!NetworkChecker.isNetworkAvailable()) {
         this.activity.lifecycleTimer.showConnectionError();
      } else {
         // The setup step is tracked before validation, so it counts attempts that later fail the
         // empty checks.
         EventTracker.track(CameraAction.CloudLogin, SetupStep.Step1);
         DeviceUtils.hideKeyboard(this.activity, this.button);
         // Uses the trimmed values kept by the text watchers, not the fields directly; username is
         // checked before password.
         if(TextUtils.isEmpty(this.activity.username)) {
            DeviceUtils.showToast(this.activity, R.string.smb_login_phone_number_empty);
         } else if(TextUtils.isEmpty(this.activity.password)) {
            DeviceUtils.showToast(this.activity, R.string.smb_login_password_empty);
         } else {
            // Both values are already trimmed and non-empty here.
            this.activity.loginHemu(this.activity.username, this.activity.password);
         }
      }

   }
}
