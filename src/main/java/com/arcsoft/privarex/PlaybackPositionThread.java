/*
 * Polls the activity every 200 ms, first until playing is true, then until the playback position
 * has moved at least 1000 ms past where it was at that moment. It then posts one runnable to the
 * activity's handler that hides zoomMaskImage and calls controller.onAudioStateChanged() with the
 * section index. It returns early when the activity is finishing or destroyed, or when the thread
 * is interrupted.
 */
package com.arcsoft.privarex;

import android.view.View;

class PlaybackPositionThread extends Thread {
	final Player1Activity activity;
	int sectionIndex;
	long startPosition;
	long lastPosition;

	public PlaybackPositionThread(
			com.arcsoft.privarex.Player1Activity activity, int sectionIndex) {
		super();
		this.activity = activity;
		this.sectionIndex = -1;
		this.startPosition = 0;
		this.lastPosition = 0;
		this.sectionIndex = sectionIndex;
	}

	@Override
	public void run() {
		super.run();
		// Checks every 200 ms until playing turns true; the thread ends when the activity is closed
		// or the thread is interrupted.
		while (true) {
			if (activity.playing) {
				break;
			}
			if (activity.isFinishing() || activity.isDestroyed()) {
				return;
			}
			try {
				synchronized (this) {
					wait(200);
				}
			} catch (InterruptedException e1) {
				e1.printStackTrace();
				return;
			}
		}
		if (activity.playing) {
			startPosition = getPosition();
			lastPosition = startPosition;
		} else {
			Logger.error("test", "player is not rendering!!!");
		}

		while (true) {
			try {
				synchronized (this) {
					wait(200);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
				return;
			}
			if (activity.isFinishing() || activity.isDestroyed()) {
				return;
			}
			lastPosition = getPosition();
			// keep polling until the position has advanced at least 1000 ms past the start
			if ((lastPosition - startPosition) < 1000L) {
				continue;
			}
			// Example: with a start of 5000, a read of 5800 keeps polling and 6000 reaches the
			// threshold, so the runnable is posted once and the thread returns.
			if (activity.handler != null)
				activity.handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (activity.zoomMaskImage != null)
							activity.zoomMaskImage
									.setVisibility(View.GONE);
						if (activity.controller != null)
							activity.controller
									.onAudioStateChanged(sectionIndex);
					}
				}, 0);
			return;
		}

	}

	/**
	 * In live mode, a camera that is first-use, selected or shared reports the playback session's
	 * handle; any other live camera reports playbackOffset plus the player position. Outside live
	 * mode, the result is lastTimelinePos plus the player position, or -1 when there is no player
	 * or session.
	 */
	private long getPosition() {
		long result = -1;
		if (activity.liveMode) {

			if (activity.cameraInfo.isFirstUse()
					|| activity.cameraInfo.isSelected()
					|| activity.cameraInfo.isSharedDevice()) {
				if (activity.playbackSession != null) {
					result = activity.playbackSession.getHandle();
				}

			} else {

				result = activity.playbackOffset
						+ ((VideoPlayer) activity.player).getPosition();

			}
		} else {
			if (activity.player != null) {
				Logger.error("Player1Activity",
						"section playing positon : "
								+ activity.player.getPosition());

				result = activity.lastTimelinePos
						+ activity.player.getPosition();
			}

		}
		return result;
	}
}
