/*
 * Receives a percentage result and asks the activity handler to show the many-alerts dialog when
 * it is high enough.
 */
package com.arcsoft.privarex;

import com.arcsoft.privarex.upns.ResultCallback;

class Player1Activity$ManyAlertsResultCallback implements ResultCallback {
   final Player1Activity activity;

   Player1Activity$ManyAlertsResultCallback(Player1Activity activity) {
      this.activity = activity;
   }

   @Override
   public void onResult(int code, Object result) {
      // Only a zero code is treated as success; the result is then expected to be an Integer
      // percentage.
      if(code == 0) {
         // A null or non-Integer result on code 0 throws here; for example, 50 sends message 17
         // and 49 does not.
         Integer percent = (Integer)result;
         // At 50 or more, and only while the controller is shown, message 17 shows the alert
         // dialog.
         if(percent.intValue() >= 50 && !this.activity.controller.isPanelHidden()) {
            this.activity.handler.sendEmptyMessage(17);
         }
      }

   }
}
