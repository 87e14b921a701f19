package com.arcsoft.privarex;

import android.view.View;

class Player1Activity$26 implements Runnable {
   final Player1Activity activity;

   Player1Activity$26(Player1Activity activity) {
      this.activity = activity;
   }

   @Override
   public void run() {
      // Hides the first-frame image, skipped when the activity is finishing.
      if(!this.activity.isFinishing()) {
         this.activity.firstFrameImage.setVisibility(View.GONE);
      }

   }
}
