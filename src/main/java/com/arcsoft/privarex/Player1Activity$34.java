package com.arcsoft.privarex;

import android.view.View;

class Player1Activity$34 implements View.OnClickListener {
   final Player1Activity activity;

   Player1Activity$34(Player1Activity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View view) {
      this.activity.settingGuide.dismiss();
   }
}
