/*
 * Handles the opt-out button of the promotion warning dialog: a click writes a false flag to the
 * GeneralInfo preferences and then closes the dialog it was given.
 */
package com.arcsoft.privarex;

import android.view.View;

import com.arcsoft.privarex.utils.WarningDialog;
import com.arcsoft.privarex.utils.PreferenceStore;

class Player1Activity$PromotionOptOutClickListener implements View.OnClickListener {
   final Player1Activity activity;
   final WarningDialog warningDialog;

   Player1Activity$PromotionOptOutClickListener(Player1Activity activity, WarningDialog warningDialog) {
      this.activity = activity;
      this.warningDialog = warningDialog;
   }

   @Override
   public void onClick(View view) {
      PreferenceStore preferenceStore = PreferenceStore.open(this.activity.getApplicationContext(), "GeneralInfo");
      // Storing false stops message 21 from showing the activity popup again.
      preferenceStore.putBoolean("com.talmera.aws.CMCCActivityCall", false).apply();
      // The dialog is dismissed only after the flag is written, so closing it this way always
      // records the opt-out.
      this.warningDialog.dismiss();
   }
}
