/*
 * Completes a live-preview start on the handler once the P2P callback delivers a renderer. Stale
 * results are dropped first: if the activity is in the background, the renderer is null, or the
 * token is no longer the current videoPlayerTask, the renderer is paused and discarded. Otherwise
 * the renderer is stored and started, then mute and GL settings are applied. Finally a
 * FullRelayProxy is built, the renderer opens its address, and the surface is attached.
 */
package com.arcsoft.privarex;

import android.text.TextUtils;

import com.arcsoft.privarex.analytics.CameraAction;
import com.arcsoft.privarex.analytics.EventTracker;
import com.arcsoft.privarex.analytics.SetupStep;
import com.arcsoft.privarex.player.FullRelayProxy;
import com.arcsoft.privarex.utils.PreferenceStore;
import com.arcsoft.privarex.widget.GL2JNIView;

class Player1Activity$P2pPlayerCallback$ReadyTask implements Runnable
{
	final VideoRenderer player;
	final Object token;
	final Player1Activity$P2pPlayerCallback outer;

	Player1Activity$P2pPlayerCallback$ReadyTask(Player1Activity$P2pPlayerCallback outer, VideoRenderer player, Object object) {
		this.outer = outer;
		this.player = player;
		this.token = object;
	}

    @Override
    public void run()
    {
		// Tokens are compared by identity; a newer request replaces videoPlayerTask, so this check
		// fails for a renderer from any earlier request.
		if (!outer.activity.foreground || (player == null) || (outer.activity.videoPlayerTask != token)) {
			Logger.error("Player1Activity", "getVideoPlayer failed: player == " + player);
			if (player != null) player.pause(); 
			return;
		}

		outer.activity.player = player;

        try {
            EventTracker.track(CameraAction.LivePreview, SetupStep.Step3, "via p2p");

			// When the saved mute preference is on, playback speed is set to 0 right after start.
			boolean isMute = PreferenceStore.open(outer.activity.getApplicationContext(), "GeneralInfo").getBoolean("LivePreviewMute", false);

			outer.activity.audioTalking = true;
            outer.activity.player.start();
			if (isMute) {
				outer.activity.player.setSpeed(0.0F);
			}

			// The surface is attached both here and after open whenever it is valid. If it is
			// invalid at both points, this task does not attach it.
			if (outer.activity.videoView.getHolder().getSurface().isValid()) {
				Logger.error("Player1Activity", "Surface isValid");            
				outer.activity.player.setSurface(outer.activity.videoView.getHolder());
			} else {
				Logger.error("Player1Activity", "Surface not isValid");
			}

			// With the GL view, the renderer is muted and the view takes the controller's play
			// mode; otherwise setMuted(false) is applied.
			if (outer.activity.useGLView) {
				outer.activity.player.setMuted(true);
				if (outer.activity.controller != null) {
					((GL2JNIView)outer.activity.videoView).setMode(outer.activity.controller.getPlayMode());
				}

				outer.activity.setInstallPosition();
			} else {
				outer.activity.player.setMuted(false);
			}

			// isFirstUse changes only the third FullRelayProxy argument.
			if (outer.activity.cameraInfo.isFirstUse()) {
				// for local connections
				outer.activity.playbackSession = new FullRelayProxy(outer.activity, outer.activity.cameraInfo, false, false);
			} else {
				// for remote connections
				outer.activity.playbackSession = new FullRelayProxy(outer.activity, outer.activity.cameraInfo, true, false);
			}

			// An empty address leaves the renderer started but never opened.
			if (!TextUtils.isEmpty(outer.activity.playbackSession.getAddress())) {
				outer.activity.player.open(outer.activity.playbackSession.getAddress());
			}

			if (outer.activity.videoView.getHolder().getSurface().isValid()) {
				outer.activity.player.setSurface(outer.activity.videoView.getHolder());
				if (outer.activity.useGLView) {
					((GL2JNIView)outer.activity.videoView).setPlayer(outer.activity.player);
				}
			}

			// The talk bar offset comes from the controller's stored vertical location.
			if (!(AppConfig.disableTopOffset) && (outer.activity.playbackSession != null)) {
				outer.activity.controller.audioTalkBar.setTopOffset(outer.activity.controller.location[1]);
			}
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
