/*
 * Loads the purchase activity list for this camera with the session token, stores it on the
 * activity and asks the handler to show the popup.
 */
package com.arcsoft.privarex;

import com.arcsoft.privarex.account.UserSession;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.utils.PreferenceStore;

class Player1Activity$LoadPromotionsRunnable implements Runnable {
   final Player1Activity activity;

   Player1Activity$LoadPromotionsRunnable(Player1Activity activity) {
      this.activity = activity;
   }

   /**
    * Loads the purchase activities for this camera, then asks the handler (message 21) to show the
    * popup unless it was turned off.
    */
   @Override
   public void run() {
      String userId = UserSession.getUserId();
      String deviceId = this.activity.cameraInfo.getDid();
      // The list is stored before message 21 is sent, so the handler finds it in place.
      this.activity.activityList = PurchaseManager.getActivityList(deviceId, UserSession.getToken());
      PreferenceStore activityPop = PreferenceStore.open(this.activity.getApplicationContext(), "GeneralInfo");
      // Defaults to true, so the popup shows until the user declines it.
      boolean isPopupFirst = activityPop.getBoolean("com.talmera.aws.CMCCActivityCall", true);
      // When the flag is false the list is still stored, but no message is sent.
      if(isPopupFirst) {
         this.activity.handler.sendEmptyMessage(21);
      }

   }
}
