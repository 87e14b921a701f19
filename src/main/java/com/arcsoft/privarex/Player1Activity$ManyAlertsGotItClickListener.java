/*
 * Got-it button of the many-alerts dialog: it only closes the dialog, with no navigation or
 * setting change.
 */
package com.arcsoft.privarex;

import android.view.View;

class Player1Activity$ManyAlertsGotItClickListener implements View.OnClickListener {
   final Player1Activity activity;

   Player1Activity$ManyAlertsGotItClickListener(Player1Activity activity) {
      this.activity = activity;
   }

   /**
    * A second tap finds the field null and does nothing.
    */
   @Override
   public void onClick(View view) {
      // Clearing the field lets later code tell that no info dialog is open.
      if(this.activity.infoDialog != null) {
         this.activity.infoDialog.dismiss();
         this.activity.infoDialog = null;
      }

   }
}
