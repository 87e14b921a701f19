/*
 * Click handler for the timeline intro dialog's confirm button; it uses the preference store it
 * was given rather than opening one.
 */
package com.arcsoft.privarex;

import android.view.View;

import com.arcsoft.privarex.utils.PreferenceStore;

class Player1Activity$TimelineIntroGotItClickListener implements View.OnClickListener {
   final Player1Activity activity;
   /**
    * Store the flag is written through, supplied by the activity.
    */
   final PreferenceStore prefs;

   Player1Activity$TimelineIntroGotItClickListener(Player1Activity activity, PreferenceStore prefs) {
      this.activity = activity;
      this.prefs = prefs;
   }

   @Override
   public void onClick(View view) {
      // Saves that the timeline intro was seen so it is not shown again, then clears the flag that
      // a dialog is showing.
      this.prefs.putBoolean("com.talmera.aws.SupportTimelineIntroduce", false).apply();
      this.activity.introDialog.dismiss();
      // Cleared only after dismiss, so the flag stays set until the dialog is actually closed.
      this.activity.cmccDialogShown = false;
   }
}
