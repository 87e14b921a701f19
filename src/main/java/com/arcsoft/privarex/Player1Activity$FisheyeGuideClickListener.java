/*
 * Click handler on the fisheye guide that closes it and shows the settings guide at once, so the
 * two guides appear in sequence.
 */
package com.arcsoft.privarex;

import android.view.View;

class Player1Activity$FisheyeGuideClickListener implements View.OnClickListener {
   final Player1Activity activity;

   Player1Activity$FisheyeGuideClickListener(Player1Activity activity) {
      this.activity = activity;
   }

   /**
    * Closes the fisheye guide and moves straight on to the settings guide.
    */
   @Override
   public void onClick(View view) {
      this.activity.fisheyeGuide.dismiss();
      this.activity.showSettingGuideNow();
   }
}
