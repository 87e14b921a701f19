/*
 * A global layout listener whose only action is to unregister itself from the activity's
 * videoContainer through DialogBuilder, so it acts on at most one layout pass.
 */
package com.arcsoft.privarex;

import android.view.ViewTreeObserver;

import com.arcsoft.privarex.utils.DialogBuilder;

class Player1Activity$SelfRemovingLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
   /**
    * The activity whose videoContainer the listener is removed from.
    */
   final Player1Activity activity;

   Player1Activity$SelfRemovingLayoutListener(Player1Activity activity) {
      this.activity = activity;
   }

   /**
    * One-shot listener: it removes itself on the first layout pass so it does not run on every
    * later layout.
    */
   @Override
   public void onGlobalLayout() {
      DialogBuilder.removeLayoutListener(this.activity.videoContainer, this);
   }
}
