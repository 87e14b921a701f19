/*
 * A switch listener that copies the checked state into LoginActivity.autoLogin and into the stored
 * "AutoLogin" preference, so the flag and the saved setting change together.
 */
package com.arcsoft.privarex.ui.login;

import android.widget.CompoundButton;

import com.arcsoft.privarex.utils.PreferenceStore;

/**
 * Same auto-login persistence as the other switch, used by a second panel.
 */
class LoginActivity$AutoLoginCheckedListener implements CompoundButton.OnCheckedChangeListener {
   final LoginActivity activity;
   final PreferenceStore preferences;

   LoginActivity$AutoLoginCheckedListener(LoginActivity activity, PreferenceStore preferences) {
      super();
      this.activity = activity;
      this.preferences = preferences;
   }

   @Override
   public void onCheckedChanged(CompoundButton button, boolean isChecked) {
      // The saved value is read back from activity.autoLogin rather than from isChecked; after
      // this line the two are equal.
      this.activity.autoLogin = isChecked;
      // apply() is asynchronous; the in-memory flag is updated first.
      this.preferences.putBoolean("AutoLogin", this.activity.autoLogin).apply();
   }
}
