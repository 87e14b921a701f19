/*
 * Listens for the app moving between background and foreground on behalf of Player1Activity;
 * activation only writes a log line.
 */
package com.arcsoft.privarex;

class Player1Activity$AppSuspendListener implements AppStateListener {
   final Player1Activity activity;

   Player1Activity$AppSuspendListener(Player1Activity activity) {
      this.activity = activity;
   }

   @Override
   public void onActivated() {
      Logger.debug("Player1Activity", "on app activated");
   }

   @Override
   public void onSuspended() {
      // Only playback (non-live) mode is stopped and its controller state saved, so it can resume
      // later; live mode is left running.
      Logger.debug("Player1Activity", "on app suspended");
      // A closed activity is left alone.
      if(!this.activity.isClosed()) {
         boolean liveMode = this.activity.liveMode;
         if(!liveMode) {
            this.activity.stopPlayer();
            // The current record is read after stopPlayer and kept in pendingClip.
            this.activity.pendingClip = this.activity.controller.getCurrentRecord();
         }
      }

   }
}
