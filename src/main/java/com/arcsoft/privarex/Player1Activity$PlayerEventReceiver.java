/*
 * Routes system and app broadcasts to the player activity it was built with. onReceive drops
 * everything once the activity is finishing, then branches on the intent action. Network changes
 * choose between the connection-lost state and the cellular warning. Screen-on and user-present
 * stop or restart playback around the lock screen. Camera actions (delete, status, rename,
 * firmware, time zone) apply only when the src extra matches cameraInfo's id. The receiver keeps
 * no state of its own: it reads and writes activity fields such as videoPlayerTask,
 * purchaseChecker, liveMode, foreground and destroyed, which the activity's other callbacks share.
 */
package com.arcsoft.privarex;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.talmera.aws.R;
import com.arcsoft.privarex.callback.NetworkChecker;
import com.arcsoft.privarex.tasks.UpdateHelper;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.DateFormats;
import com.arcsoft.privarex.utils.TimeZoneUtils;
import com.arcsoft.privarex.utils.DialogBuilder;

import java.util.TimeZone;

class Player1Activity$PlayerEventReceiver extends BroadcastReceiver {
   /**
    * The activity whose fields every branch reads and writes; it is fixed at construction.
    */
   final Player1Activity activity;

   Player1Activity$PlayerEventReceiver(Player1Activity activity) {
      this.activity = activity;
   }

   /**
    * Broadcasts are ignored once the activity is finishing. Device-specific actions apply only
    * when the sender's id matches this camera, case-insensitively.
    */
   @Override
   public void onReceive(Context context, Intent intent) {
      if(!this.activity.isFinishing()) {
         // The two network actions below are matched case-sensitively with equals; every later
         // action uses equalsIgnoreCase.
         String action = intent.getAction();
         if(action.equals("com.talmera.aws.NetworkStateChanged")) {
            // When the extra is missing, the network is assumed available.
            boolean available = intent.getBooleanExtra("com.talmera.aws.NetworkCurrentState", true);
            if(!available) {
               this.activity.showConnectionLost();
            } else {
               this.activity.checkCellularWarning();
            }
         } else if(action.equals("com.talmera.aws.NetworkConnectedChanged")) {
            // This branch reads no extra from the intent; availability is queried from
            // NetworkChecker when the broadcast is delivered, with the same two outcomes as the
            // previous branch.
            if(NetworkChecker.isNetworkAvailable()) {
               this.activity.checkCellularWarning();
            } else {
               this.activity.showConnectionLost();
            }
         } else if(action.equalsIgnoreCase("android.intent.action.SCREEN_ON")) {
            Logger.info("Player1Activity", "Current action: " + action);
            // Reacts only while this player is among the running activities, so a background
            // instance does nothing.
            if(DeviceUtils.getRunningActivities(this.activity).contains(Player1Activity.class.getName())) {
               // The keyguard service is looked up by its string name;
               // inKeyguardRestrictedInputMode is true while the lock screen is up, which can be
               // so even though the screen has just turned on.
               KeyguardManager km = (KeyguardManager)this.activity.getSystemService("keyguard");
               boolean locked = km.inKeyguardRestrictedInputMode();
               // On a locked screen this stops the layout listener and pending flow saver, stops
               // live or pauses playback, and cancels outstanding requests so none completes
               // behind the lock.
               if(locked) {
                  Logger.info("Player1Activity", "Current action keyguard on" + action);
                  DialogBuilder.removeLayoutListener(this.activity.videoContainer, this.activity.layoutListener);
                  this.activity.handler.removeMessages(10013);
                  // Sets the shared AppConfig flag so code outside this receiver can see that the
                  // keyguard is up.
                  AppConfig.keyguardLocked = true;
                  // Live streams are stopped while other playback is only paused; the USER_PRESENT
                  // branch later restarts either kind.
                  if(this.activity.liveMode) {
                     this.activity.stopPlayer();
                  } else {
                     this.activity.pausePlayer();
                  }

                  // Nulling the request also makes any late player-ready callback be rejected and
                  // paused.
                  if(this.activity.videoPlayerTask != null) {
                     this.activity.videoPlayerTask.cancel();
                     this.activity.videoPlayerTask = null;
                  }

                  // purchaseChecker gets the same treatment: it is cancelled and cleared so it
                  // cannot report back after the lock.
                  if(this.activity.purchaseChecker != null) {
                     this.activity.purchaseChecker.cancel();
                     this.activity.purchaseChecker = null;
                  }
               } else {
                  Logger.info("Player1Activity", "Current action keyguard off" + action);
               }
            }
         } else if(action.equalsIgnoreCase("android.intent.action.USER_PRESENT")) {
            Logger.info("Player1Activity", "Current action: " + action);
            // Same running-activity check as SCREEN_ON, so unlocking while this player is not
            // running leaves everything as it is.
            if(DeviceUtils.getRunningActivities(this.activity).contains(Player1Activity.class.getName())) {
               // Any in-flight request is dropped before playback restarts, so only the new
               // request's player is accepted.
               if(this.activity.videoPlayerTask != null) {
                  this.activity.videoPlayerTask.cancel();
                  this.activity.videoPlayerTask = null;
               }

               if(this.activity.purchaseChecker != null) {
                  this.activity.purchaseChecker.cancel();
                  this.activity.purchaseChecker = null;
               }

               // The network is checked only after the requests are cancelled, so even with no
               // network the old requests are gone before the lost-connection state is shown.
               boolean netConnected = NetworkChecker.isNetworkAvailable();
               if(netConnected) {
                  // Keeps the screen on for 20000 ms, that is 20 seconds, while playback restarts.
                  this.activity.screenKeeper.start(20000);
                  // Both flags must be true: with liveMode true but foreground false, control
                  // still falls through to restartPlayer.
                  if(this.activity.liveMode && this.activity.foreground) {
                     this.activity.stopPlayer();
                     // Live mode is reopened from scratch; every other case uses restartPlayer.
                     this.activity.checkDvrStatus(false);
                  } else {
                     this.activity.restartPlayer();
                  }
               } else {
                  this.activity.showConnectionLost();
               }
            }
         } else if(action.equalsIgnoreCase("com.talmera.aws.DeleteCamera")) {
            // A missing src extra yields null, and equalsIgnoreCase(null) returns false, so an
            // unaddressed broadcast never finishes the activity; the same holds for every src
            // check below.
            String s = intent.getStringExtra("com.talmera.aws.src");
            if(this.activity.cameraInfo.getSrcId().equalsIgnoreCase(s)) {
               this.activity.finish();
            }
         } else if(action.equalsIgnoreCase("com.talmera.aws.DeviceStatusChange")) {
            String s = intent.getStringExtra("com.talmera.aws.src");
            if(this.activity.cameraInfo.getSrcId().equalsIgnoreCase(s)) {
               int status = intent.getIntExtra("com.talmera.aws.DeviceCurrentStatus", -1);
               Logger.info("Player1Activity", String.format("received device status changed, status=[%s]", Integer.valueOf(status)));
               // -1 means the status extra was absent; the update is skipped.
               if(status != -1) {
                  // The new status is stored before branching, so cameraInfo holds it even when
                  // the player is not live and nothing else changes.
                  this.activity.cameraInfo.setDeviceStatus(status);
                  // Status 1 resumes live play in the foreground; any other status stops live play
                  // and shows the off state.
                  if(status == 1) {
                     // Example: status 1 while in the background or outside live mode only updates
                     // cameraInfo and does not start play.
                     if(this.activity.foreground && this.activity.liveMode) {
                        this.activity.checkDvrStatus(false);
                     }
                  } else if(this.activity.liveMode) {
                     this.activity.stopPlayer();
                     // When messageText is null, both the off-state message and the three
                     // controller calls below are skipped.
                     if(this.activity.messageText != null) {
                        this.activity.messageText.setVisibility(View.VISIBLE);
                        // In this app mode the message view gets a background colour and an image
                        // instead of the turned-off text.
                        if(AppConfig.appMode == AppMode.HongTu) {
                           int clr_camera_list_bg = this.activity.getResources().getColor(R.color.clr_camera_list_bg);
                           this.activity.messageText.setBackgroundColor(clr_camera_list_bg);
                           this.activity.setHtmlImage(this.activity.messageText, R.drawable.china_mobile_logo_splash);
                        } else {
                           this.activity.messageText.setText(this.activity.getResources().getString(R.string.camera_turned_off));
                        }

                        this.activity.controller.toggleSelectorPanel();
                        this.activity.controller.stopPlayback();
                        this.activity.controller.refreshControls();
                     }

                     // The loading bar is hidden apart from the messageText check, so it is
                     // cleared even when the message view is absent.
                     if(this.activity.loadingBar != null) {
                        this.activity.loadingBar.setVisibility(View.GONE);
                     }
                  }
               }
            }
         } else if(action.equalsIgnoreCase("com.talmera.aws.close.activities")) {
            Logger.error("Player1Activity", "receiver close activity broadcast");
            // The destroyed flag makes a repeated close broadcast finish only once; message 22
            // also checks it.
            if(!this.activity.destroyed) {
               this.activity.destroyed = true;
               this.activity.finish();
            }
         } else if(action.equalsIgnoreCase("com.talmera.aws.SetDeviceName")) {
            // Both extras are read before the id check; the status text is then refreshed from
            // cameraInfo rather than from the extra.
            String s = intent.getStringExtra("com.talmera.aws.src");
            String newDeviceName = intent.getStringExtra("com.talmera.aws.devicename");
            if(this.activity.cameraInfo.getSrcId().equalsIgnoreCase(s)) {
               this.activity.cameraInfo.setDisplayName(newDeviceName);
               this.activity.controller.setStatusText(this.activity.cameraInfo.getDisplayName());
            }
         } else if(action.equalsIgnoreCase("com.talmera.aws.UpdateCameraFirmware")) {
            // A firmware update for this camera closes the player, the same way a delete does.
            String s = intent.getStringExtra("com.talmera.aws.src");
            if(this.activity.cameraInfo.getSrcId().equalsIgnoreCase(s)) {
               this.activity.finish();
            }
         } else if(action.equalsIgnoreCase("com.talmera.aws.SetDeviceTimeZone")) {
            String s = intent.getStringExtra("com.talmera.aws.src");
            String newTimeZone = intent.getStringExtra("com.talmera.aws.timezone");
            if(this.activity.cameraInfo.getSrcId().equalsIgnoreCase(s)) {
               // The zone string is stored first because the zone id and the display name below
               // are both derived from cameraInfo.getTimeZone().
               this.activity.cameraInfo.setTimeZone(newTimeZone);
               // The controller is told before and after the global date formats switch to the
               // camera's zone.
               this.activity.controller.updateTimeZone();
               // TimeZone.getTimeZone returns GMT for an id it does not recognise, so a zone
               // string that toTimeZoneId cannot turn into a known id ends up as GMT.
               TimeZone timeZone = TimeZone.getTimeZone(TimeZoneUtils.toTimeZoneId(this.activity.cameraInfo.getTimeZone()));
               String cameraTimezone = this.activity.cameraInfo.getTimeZone();
               String zoneId = TimeZoneUtils.toTimeZoneId(cameraTimezone);
               String name = TimeZoneUtils.formatTimeZone(this.activity, zoneId);
               DateFormats.applyTimeZone(timeZone, name);
               this.activity.controller.updateTimeZone();
            }
         } else if(action.equalsIgnoreCase("com.talmera.aws.ClientAvailable")) {
            // isForce defaults to false, so a broadcast without the flag is treated as optional.
            boolean isForce = intent.getBooleanExtra("com.talmera.aws.ForceUpdateApp", false);
            // Only a forced update is acted on here; optional updates are ignored.
            if(isForce) {
               String newVersion = intent.getStringExtra("com.talmera.aws.ClientNewVersion");
               String url = intent.getStringExtra("com.talmera.aws.ClientUrl");
               // urlType defaults to 0 when absent; the string extras become null when absent and
               // are passed on unchanged.
               int urlType = intent.getIntExtra("com.talmera.aws.ClientUrlType", 0);
               String checksum = intent.getStringExtra("com.talmera.aws.ClientChecksum");
               UpdateHelper.startUpdate(this.activity, newVersion, url, urlType, checksum, isForce);
            }
         } else if(action.equalsIgnoreCase("com.talmera.aws.updatefaceimprove")) {
            // There is no src check here, so this refresh happens whichever camera the broadcast
            // concerns.
            this.activity.controller.updateRecordIcon();
         }
      }
   }
}
