/*
 * Runs on the activity's handler and turns integer message codes into UI and player actions on the
 * owning activity. It reads and changes the activity's fields (player, playing, liveMode,
 * frozenLayout, controller) directly. Codes 10013 and 10014 form a pair: the first freezes or
 * stops playback and the second resumes it, either by opening a new live stream or by restarting
 * the existing player. Code 15 resets to the offline state and also drops any pending 10013. Codes
 * 16 and 22 both lead to checkDvrStatus(false), each behind its own guard.
 */
package com.arcsoft.privarex;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.talmera.aws.R;
import com.arcsoft.privarex.widget.GL2JNIView;

class Player1Activity$UiHandler extends Handler {
   /**
    * Owning activity; every case reaches into its fields and methods, so messages must not be
    * handled after it is gone unless the case checks for that.
    */
   final Player1Activity activity;

   Player1Activity$UiHandler(Player1Activity activity) {
      this.activity = activity;
   }

   @Override
   public void handleMessage(Message msg) {
      // Message codes below are posted by this activity and its listeners; 10013 and 10014 start
      // and stop the flow saver.
      switch(msg.what) {
      case 14:
         if(this.activity.player != null) {
            // Both surface setters run only when a player exists and its surface is valid.
            if(this.activity.videoView.getHolder().getSurface().isValid()) {
               Logger.error("Player1Activity", "Surface isValid");
               this.activity.player.setSurface(this.activity.videoView.getHolder());
               this.activity.player.setSurfaceWithFormat(this.activity.videoView.getHolder(), 0);
            } else {
               Logger.error("Player1Activity", "Surface not isValid");
            }
         }
         break;
      case 15:
         // Code 15 puts the UI into the offline state: playback stopped, flow saver cancelled,
         // loading and frozen views hidden, controls reset.
         this.activity.dismissProgressDialog();
         this.activity.stopPlayer();
         if(this.activity.messageText != null) {
            this.activity.messageText.setVisibility(View.VISIBLE);
            // HongTu mode shows a coloured background with a splash image instead of the
            // disconnect text.
            if(AppConfig.appMode == AppMode.HongTu) {
               int clr_camera_list_bg = this.activity.getResources().getColor(R.color.clr_camera_list_bg);
               this.activity.messageText.setBackgroundColor(clr_camera_list_bg);
               this.activity.setHtmlImage(this.activity.messageText, R.drawable.china_mobile_logo_splash);
            } else {
               String message = this.activity.getResources().getString(R.string.camera_list_tips_disconnect);
               this.activity.messageText.setText(message);
            }
         }

         // Dropping a queued 10013 keeps the flow saver from acting on a player that was just
         // stopped.
         this.activity.handler.removeMessages(10013);
         if(this.activity.purchaseChecker != null) {
            this.activity.purchaseChecker.cancel();
            // Nulled after cancel so the null check skips it on the next offline message.
            this.activity.purchaseChecker = null;
         }

         if(this.activity.loadingBar != null) {
            this.activity.loadingBar.setVisibility(View.GONE);
         }

         this.activity.frozenLayout.setVisibility(View.GONE);
         if(this.activity.controller != null) {
            this.activity.controller.stopPlayback();
            this.activity.controller.refreshControls();
            this.activity.controller.setFlowSaverMode(false);
            this.activity.controller.hidePtzPanel();
            this.activity.controller.stopPlaybackMode();
            this.activity.controller.setControlsEnabled(false);
         }
         break;
      case 16:
         // Device status is requested on every 16, even when playback is not started.
         this.activity.controller.requestDeviceStatus();
         // Plays only if no player exists yet, so it does not start twice.
         if(this.activity.foreground && this.activity.player == null) {
            this.activity.checkDvrStatus(false);
         }
         break;
      case 17:
         this.activity.showManyAlertDialog();
         break;
      case 18:
         boolean enabled = AppConfig.guideEnabled;
         boolean playing = this.activity.playing;
         // The loading bar shows only with guides enabled and nothing playing.
         if(enabled && !playing) {
            this.activity.loadingBar.setVisibility(View.VISIBLE);
         }
         break;
      case 19:
         this.activity.controller.hideControls();
         break;
      case 20:
         this.activity.controller.showControls();
         break;
      case 21:
         this.activity.showActivityPopup();
         break;
      case 22:
         // Exceptions from playOnce are caught and logged so the handler keeps running.
         try {
            // destroyed is read first so a message delivered after teardown does nothing.
            boolean destroyed = this.activity.destroyed;
            if(!destroyed) {
               this.activity.checkDvrStatus(false);
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
         break;
      case 23:
         // Message 23 restarts the current player with no state checks here.
         this.activity.restartPlayer();
         break;
      case 10013:
         // flow saver: stop or pause playback while it is active
         Logger.info("Player1Activity", "StartFlowSaver");
         // When not playing only PTZ is disabled; the frozen layout is not shown.
         if(this.activity.playing) {
            this.activity.controller.setFlowSaverMode(true);
            this.activity.frozenLayout.setVisibility(View.VISIBLE);
            if(this.activity.player != null) {
               // Live streams are stopped outright, while recorded playback is only paused, so
               // 10014 can later resume it in place with restartPlayer.
               if(this.activity.liveMode) {
                  this.activity.stopPlayer();
               } else {
                  // Cruise is turned off before pausing so the GL view does not keep moving on a
                  // paused frame.
                  if(this.activity.useGLView && this.activity.controller.isCruising()) {
                     ((GL2JNIView)this.activity.videoView).setCruiseMode(false);
                  }

                  this.activity.pausePlayer();
               }

               // The loading bar is hidden only when a player existed.
               this.activity.loadingBar.setVisibility(View.GONE);
            }
         } else {
            Logger.info("Player1Activity", "StartFlowSaver not playing");
         }

         if(this.activity.controller != null) {
            // The PTZ panel is hidden whether or not playback was frozen.
            this.activity.controller.hidePtzPanel();
         }
         break;
      case 10014:
         Logger.info("Player1Activity", "StopFlowSaver");
         this.activity.controller.setFlowSaverMode(false);
         this.activity.frozenLayout.setVisibility(View.GONE);
         // With no player left (live mode was stopped), a new one is opened; otherwise the
         // existing one restarts.
         if(this.activity.player == null) {
            // The new stream is opened for the camera's did.
            this.activity.startLiveStream(this.activity.cameraInfo.getDid());
         } else {
            this.activity.restartPlayer();
         }

         if(this.activity.controller != null) {
            this.activity.controller.refreshState();
         }
         break;
      case 10016:
         this.activity.controller.resetCruiseButton(false);
         // trackingDisabled is only set true here; nothing in this handler sets it back.
         this.activity.trackingDisabled = true;
         break;
      default:
         // Any other code is ignored.
         break;
      }

   }
}
