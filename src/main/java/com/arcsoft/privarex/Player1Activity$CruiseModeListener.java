/*
 * Forwards cruise-mode events to the activity's GL video view: a toggle sets cruise mode directly,
 * and dismissal reapplies the controller's current play mode.
 */
package com.arcsoft.privarex;

import com.arcsoft.privarex.widget.GL2JNIView;

class Player1Activity$CruiseModeListener implements StateListener {
   final Player1Activity activity;

   Player1Activity$CruiseModeListener(Player1Activity activity) {
      this.activity = activity;
   }

   @Override
   public void onDismiss() {
      // The mode is pushed to the GL view only when its surface exists and the controller is set.
      if(this.activity.videoView.getHolder().getSurface().isValid() && this.activity.controller != null) {
         // The mode is read at dismissal time, so the view gets whatever the controller holds
         // then.
         int mode = this.activity.controller.getPlayMode();
         ((GL2JNIView)this.activity.videoView).setMode(mode);
      }

   }

   /**
    * Casts the video view to the GL view, so this listener assumes the GL renderer is in use.
    */
   @Override
   public void onToggle(boolean toggled) {
      ((GL2JNIView)this.activity.videoView).setCruiseMode(toggled);
   }
}
