/*
 * Keeps the activity's autoLogin flag and the stored preference in step with the auto-login switch
 * on every toggle.
 */
package com.arcsoft.privarex.ui.login;

import android.widget.CompoundButton;

import com.arcsoft.privarex.utils.PreferenceStore;

/**
 * Auto-login switch; updates the activity flag and persists it under "AutoLogin".
 */
class LoginActivity$SmbAutoLoginCheckedListener implements CompoundButton.OnCheckedChangeListener {
   final LoginActivity activity;
   /**
    * The store is supplied by the activity, and this listener only ever writes that single boolean
    * key to it.
    */
   final PreferenceStore preferences;

   LoginActivity$SmbAutoLoginCheckedListener(LoginActivity activity, PreferenceStore preferences) {
      super();
      this.activity = activity;
      this.preferences = preferences;
   }

   @Override
   public void onCheckedChanged(CompoundButton button, boolean isChecked) {
      this.activity.autoLogin = isChecked;
      // apply() writes asynchronously, so the flag in memory is set first and used immediately.
      this.preferences.putBoolean("AutoLogin", this.activity.autoLogin).apply();
   }
}
