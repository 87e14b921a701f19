/*
 * Shows the camera clock in the owner's timeText while the owner has a player. onPreExecute makes
 * the text visible and builds a DateFormat in the camera's time zone. runClock then loops, reading
 * owner.realTimeClock.getHandle() and publishing the formatted time, and onProgressUpdate passes
 * each published string to updateTimeText. MultiPlayerSubView.startClock creates and executes this
 * task; stopClock cancels it.
 */
package com.arcsoft.privarex;

import android.os.SystemClock;
import android.view.View;

import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.privarex.utils.DeviceUtils;

import java.text.DateFormat;
import java.util.Date;

class ClockUpdateTask extends BackgroundTask {
   private DateFormat dateFormat;
   final MultiPlayerSubView owner;

   ClockUpdateTask(MultiPlayerSubView owner) {
      this.owner = owner;
   }

   protected Object doInBackground(Object[] params) {
      return this.runClock((Void[])((Void[])params));
   }

   protected void onProgressUpdate(Object[] values) {
      this.updateTimeText((String[])((String[])values));
   }

   protected void onPreExecute() {
      this.owner.timeText.setVisibility(View.VISIBLE);
      this.dateFormat = DeviceUtils.createDateFormat();
      this.dateFormat.setTimeZone(this.owner.camera.resolveTimeZone(this.owner.context));
   }

   protected Void runClock(Void... params) {
      // The loop ends on cancellation or once stopPreview sets owner.player to null; the
      // one-second sleep runs even when nothing is published.
      while(!this.isCancelled() && this.owner.player != null) {
         long clockTime = this.owner.realTimeClock.getHandle();
         Logger.debug("MultiPlayerSubView", String.format("current real time: %s", new Object[]{clockTime}));
         // Zero or below counts as no clock yet, so the previous text stays on screen.
         if (clockTime > 0L) {
            this.publishProgress(new String[]{String.format("%s", new Object[]{this.dateFormat.format(new Date(clockTime))})});
         }

         SystemClock.sleep(1000L);
      }

      return null;
   }

   /**
    * Only the first string is used; a null or empty array leaves the text unchanged.
    */
   protected void updateTimeText(String... values) {
      if (values != null && values.length > 0) {
         this.owner.timeText.setText(values[0]);
      }

   }
}
