/*
 * The click handler for the device-auth panel's close control. It acts on LoginActivity through
 * its resendCodeText field and hideDeviceAuth, and keeps no state of its own.
 */
package com.arcsoft.privarex.ui.login;

import android.view.View;

import com.arcsoft.privarex.utils.DeviceUtils;

/**
 * Closes the device-auth panel after hiding the keyboard.
 */
class LoginActivity$DeviceAuthCloseClickListener implements View.OnClickListener {
   final LoginActivity activity;

   LoginActivity$DeviceAuthCloseClickListener(LoginActivity activity) {
      super();
      this.activity = activity;
   }

   @Override
   public void onClick(View view) {
      // The keyboard is hidden before the panel goes, while its view is still attached.
      DeviceUtils.hideKeyboard(this.activity, this.activity.resendCodeText);
      // Hiding the panel is left entirely to the activity's hideDeviceAuth.
      this.activity.hideDeviceAuth();
   }
}
