/*
 * Finishes one timeline player request on the thread it is posted to. The player is accepted only
 * if the activity is in the foreground, the player is non-null and videoPlayerTask is still the
 * very request object it answers. The receiver's lock and unlock branches clear or replace that
 * field, which is how stale results get rejected. An accepted player becomes activity.player and
 * starts, then gets its mute state and surface. It then seeks to owner.timeRange on either a
 * relay-proxy address or a per-user play URL.
 */
package com.arcsoft.privarex;

import android.text.TextUtils;

import com.arcsoft.privarex.account.UserSession;
import com.arcsoft.privarex.analytics.CameraAction;
import com.arcsoft.privarex.analytics.EventTracker;
import com.arcsoft.privarex.analytics.SetupStep;
import com.arcsoft.privarex.player.FullRelayProxy;
import com.arcsoft.privarex.utils.PreferenceStore;
import com.arcsoft.privarex.widget.GL2JNIView;

class Player1Activity$TimelinePlayerCallback$StartTimelineRunnable implements Runnable {
   final Player1Activity$TimelinePlayerCallback owner;
   final VideoRenderer player;
   /**
    * Identity token of the request that produced player; it is compared with == against
    * videoPlayerTask, not by value.
    */
   final Object request;

   Player1Activity$TimelinePlayerCallback$StartTimelineRunnable(Player1Activity$TimelinePlayerCallback owner, VideoRenderer player, Object request) {
      this.owner = owner;
      this.player = player;
      this.request = request;
   }

   @Override
   public void run() {
      // only accept the player if the screen is still active and it answers the latest request
      if(this.owner.activity.foreground && this.player != null && this.owner.activity.videoPlayerTask == this.request) {
         Logger.error("Player1Activity", "getVideoPlayer success: player == " + this.player);
         this.owner.activity.player = this.player;
         EventTracker.track(CameraAction.TimeLinePreview, SetupStep.Step1);
         // Read before play() so the mute preference is applied right after starting; it defaults
         // to unmuted when the key is absent.
         boolean mute = PreferenceStore.open(this.owner.activity.getApplicationContext(), "GeneralInfo").getBoolean("LivePreviewMute", false);
         // audioTalking is set to true before start and does not depend on the mute preference
         // read just above.
         this.owner.activity.audioTalking = true;
         this.owner.activity.player.start();
         if(mute) {
            this.owner.activity.player.setSpeed(0.0F);
         }

         // The surface may not exist yet; if it is invalid here, the second check below or message
         // 14 attaches it later.
         if(this.owner.activity.videoView.getHolder().getSurface().isValid()) {
            Logger.error("Player1Activity", "Surface isValid");
            this.owner.activity.player.setSurface(this.owner.activity.videoView.getHolder());
         } else {
            Logger.error("Player1Activity", "Surface not isValid");
         }

         boolean useGLView1 = this.owner.activity.useGLView;
         // useGLView is copied into a local once here. The GL path calls setMuted(true) and
         // prepares the GL view; the plain path calls setMuted(false).
         if(useGLView1) {
            this.owner.activity.player.setMuted(true);
            // The controller may still be null this early, so the GL view keeps its current mode.
            if(this.owner.activity.controller != null) {
               ((GL2JNIView)this.owner.activity.videoView).setMode(this.owner.activity.controller.getPlayMode());
            }

            // setInstallPosition runs even when the controller was null and the GL mode was left
            // unchanged.
            this.owner.activity.setInstallPosition();
         } else {
            this.owner.activity.player.setMuted(false);
         }

         String timelineUrl = null;
         // A session-capable camera plays the timeline through a local relay whose address is used
         // as the URL; other cameras use the per-user timeline URL.
         if(AppConfig.useSessionTimeline && (this.owner.activity.cameraInfo.isFirstUse() || this.owner.activity.cameraInfo.isSharedDevice())) {
            // The new proxy replaces any earlier playbackSession reference each time a request is
            // accepted on this path.
            this.owner.activity.playbackSession = new FullRelayProxy(this.owner.activity, this.owner.activity.cameraInfo, true, false);
            timelineUrl = this.owner.activity.playbackSession.getAddress();
         } else {
            // Example: a camera that is neither first-use nor shared, or any camera when
            // useSessionTimeline is false, takes this branch.
            timelineUrl = UserSession.getPlayUrl(this.owner.activity.cameraInfo.getRegionUrl(), this.owner.activity.cameraInfo.getDid());
         }

         // An empty or null URL skips timeline playback entirely rather than starting with no
         // source.
         if(!TextUtils.isEmpty(timelineUrl)) {
            Logger.info("Player1Activity", "the timeline url = " + timelineUrl);
            // The time span comes from the owner's timeRange, not from this runnable; only the URL
            // is chosen here.
            this.owner.activity.player.seekTo(this.owner.timeRange, timelineUrl);
         }

         // Re-attached after playback start, and the GL view is given the player only when a valid
         // surface exists.
         if(this.owner.activity.videoView.getHolder().getSurface().isValid()) {
            this.owner.activity.player.setSurface(this.owner.activity.videoView.getHolder());
            if(this.owner.activity.useGLView) {
               GL2JNIView playerEzCode = (GL2JNIView)this.owner.activity.videoView;
               playerEzCode.setPlayer(this.owner.activity.player);
            }
         }
      } else {
         Logger.error("Player1Activity", "getVideoPlayer failed: player == " + this.player);
         // A rejected player is paused so it does not keep playing unseen.
         if(this.player != null) {
            this.player.pause();
         }
      }

   }
}
