/*
 * Runnable for the activity handler that hides the first-frame image when it runs; it keeps no
 * state besides the activity.
 */
package com.arcsoft.privarex;

import android.view.View;

class Player1Activity$HideFirstFrameRunnable implements Runnable {
   final Player1Activity activity;

   Player1Activity$HideFirstFrameRunnable(Player1Activity activity) {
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
