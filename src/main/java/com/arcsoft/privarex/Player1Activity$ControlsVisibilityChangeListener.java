/*
 * Passes show and hide events from the controls widget on to Player1Activity's controller, so both
 * stay in the same state.
 */
package com.arcsoft.privarex;

import android.view.View;

import com.arcsoft.privarex.widget.ControlsVisibilityListener;

class Player1Activity$ControlsVisibilityChangeListener implements ControlsVisibilityListener {
   final Player1Activity activity;

   Player1Activity$ControlsVisibilityChangeListener(Player1Activity activity) {
      this.activity = activity;
   }

   /**
    * Nothing happens while controller is null.
    */
   @Override
   public void onStateChanged(boolean visible) {
      // While the flow-saver frozen layout is visible (0 means shown), the controls are left as
      // they are.
      if(this.activity.controller != null && this.activity.frozenLayout.getVisibility() != View.VISIBLE) {
         this.activity.controller.setControlsVisible(visible);
      }

   }
}
