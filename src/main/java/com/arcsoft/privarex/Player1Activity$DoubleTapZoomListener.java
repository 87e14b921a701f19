/*
 * Double-tap handler for Player1Activity that toggles a 4x zoom on the plain video view; with the
 * GL renderer it only runs the default gesture handling.
 */
package com.arcsoft.privarex;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;

class Player1Activity$DoubleTapZoomListener extends GestureDetector.SimpleOnGestureListener {
   final Player1Activity activity;

   Player1Activity$DoubleTapZoomListener(Player1Activity activity) {
      this.activity = activity;
   }

   @Override
   public boolean onDoubleTap(MotionEvent e) {
      boolean returnValue;
      // The GL renderer handles its own zoom; only the surface view is scaled here.
      if(this.activity.useGLView) {
         returnValue = super.onDoubleTap(e);
      } else {
         ViewGroup.MarginLayoutParams layoutParams;
         // In fullscreen the saved fullscreen params are used, since the view's own params hold
         // the windowed size.
         if(this.activity.player != null && ((VideoPlayer)this.activity.player).isFixedDisplay()) {
            layoutParams = this.activity.fullscreenParams;
         } else {
            layoutParams = (ViewGroup.MarginLayoutParams)this.activity.videoView.getLayoutParams();
         }

         // The current layout size is compared with four times the surface size to tell whether
         // the view is already zoomed.
         int height = layoutParams.height;
         int width = layoutParams.width;
         boolean changedScale;
         // zoom in to 4x unless already zoomed, otherwise reset the scale
         if(this.activity.surfaceHeight * 4 != height && this.activity.surfaceWidth * 4 != width) {
            changedScale = this.activity.applyZoom(4.0F);
         } else {
            changedScale = this.activity.applyZoom(0.0F);
         }

         // Zoom is shown, then hidden after 2000 ms, only when applyScale reports a change.
         if(changedScale) {
            this.activity.controller.setZoom(this.activity.zoomLevel);
            this.activity.controller.hideZoomDelayed(2000);
         }

         // The superclass result is returned in both paths.
         returnValue = super.onDoubleTap(e);
      }

      return returnValue;
   }
}
