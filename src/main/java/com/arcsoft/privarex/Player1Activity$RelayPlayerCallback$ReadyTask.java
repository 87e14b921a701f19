/*
 * Completes a full-relay live-preview start on the handler, using the same stale-result check as
 * the P2P path: a background activity, a null renderer or an outdated token pauses the renderer
 * and stops. It then stores and starts the renderer, resets renderedOnce and builds a
 * FullRelayProxy from the callback's context. The proxy's address is opened before the surface is
 * attached. There is no try block, so any exception propagates out of run.
 */
package com.arcsoft.privarex;

import android.text.TextUtils;

import com.arcsoft.privarex.analytics.CameraAction;
import com.arcsoft.privarex.analytics.EventTracker;
import com.arcsoft.privarex.analytics.SetupStep;
import com.arcsoft.privarex.player.FullRelayProxy;
import com.arcsoft.privarex.utils.PreferenceStore;
import com.arcsoft.privarex.widget.GL2JNIView;

class Player1Activity$RelayPlayerCallback$ReadyTask implements Runnable
{
	final VideoRenderer player;
	final Object token;
	final Player1Activity$RelayPlayerCallback outer;

	Player1Activity$RelayPlayerCallback$ReadyTask(Player1Activity$RelayPlayerCallback outer, VideoRenderer player, Object object) {
		this.outer = outer;
		this.player = player;
		this.token = object;
	}

    @Override
    public void run()
    {
		if (!outer.activity.foreground || (player == null) || (outer.activity.videoPlayerTask != token)) {
			Logger.error("Player1Activity", "getVideoPlayer failed: player == " + player);
			if (player != null) player.pause();
			return;
		}

		Logger.error("Player1Activity", "getVideoPlayer success: player == " + player);
		outer.activity.player = player;
		// Reset only for an accepted renderer; the stale path returns before this point.
		outer.activity.renderedOnce = false;
		EventTracker.track(CameraAction.LivePreview, SetupStep.Step3, "via full relay");

		boolean isMute = PreferenceStore.open(outer.activity.getApplicationContext(), "GeneralInfo").getBoolean("LivePreviewMute", false);

		outer.activity.audioTalking = true;
		
		outer.activity.player.start();
		if (isMute) {
			outer.activity.player.setSpeed(0.0F);
		}

		// Always built with false, false, unlike the P2P path, and with the context given to the
		// callback rather than the activity.
		outer.activity.playbackSession = new FullRelayProxy(outer.context, outer.activity.cameraInfo, false, false);
		// The talk bar offset is set here, before the surface is attached, and only when a
		// controller exists.
		if (!(AppConfig.disableTopOffset) && (outer.activity.playbackSession != null) && (outer.activity.controller != null)) {
			outer.activity.controller.audioTalkBar.setTopOffset(outer.activity.controller.location[1]);
		}

		// This check only logs; the surface is attached after open below.
		if (outer.activity.videoView.getHolder().getSurface().isValid()) {
			Logger.error("Player1Activity", "Surface isValid");            
		} else {
			Logger.error("Player1Activity", "Surface not isValid");
		}

		if (outer.activity.useGLView) {
			outer.activity.player.setMuted(true);
			if (outer.activity.controller != null) {
				((GL2JNIView)outer.activity.videoView).setMode(outer.activity.controller.getPlayMode());
			}
			outer.activity.setInstallPosition();
		} else {
			outer.activity.player.setMuted(false);
		}
		
		// An empty address leaves the renderer unopened, but the surface is still attached when
		// valid.
		if (!TextUtils.isEmpty(outer.activity.playbackSession.getAddress())) {
			outer.activity.player.open(outer.activity.playbackSession.getAddress());
		}

		if (outer.activity.videoView.getHolder().getSurface().isValid()) {
			outer.activity.player.setSurface(outer.activity.videoView.getHolder());
			if (outer.activity.useGLView) {
				((GL2JNIView)outer.activity.videoView).setPlayer(outer.activity.player);
			}
		}
    }
}
