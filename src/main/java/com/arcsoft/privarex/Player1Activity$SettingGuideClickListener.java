/*
 * Click listener that dismisses the activity's settingGuide; settingGuide must be set before a
 * click arrives.
 */
package com.arcsoft.privarex;

import android.view.View;

class Player1Activity$SettingGuideClickListener implements View.OnClickListener {
   final Player1Activity activity;

   Player1Activity$SettingGuideClickListener(Player1Activity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View view) {
      this.activity.settingGuide.dismiss();
   }
}
