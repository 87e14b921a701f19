/*
 * Shows live bitrate and FPS text for the activity's player. start() cancels any earlier task,
 * then runs a BackgroundTask that once a second reads two config values from the VideoPlayer and
 * publishes them to infoView, or publishes zeros when nothing is playing. stop() turns the
 * player's statistics off and cancels the task.
 */
package com.arcsoft.privarex;

import android.os.SystemClock;
import android.widget.TextView;

import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.privarex.utils.FormatUtils;

class VideoInfoUpdater {

	final Player1Activity activity;

	final int noBitrate;
	final int noFps;
	final int noResolution;

	TextView infoView;

	private BackgroundTask<?, ?, ?> task;

	public VideoInfoUpdater(com.arcsoft.privarex.Player1Activity activity,
			TextView infoView) {
		super();
		this.activity = activity;
		this.noBitrate = -2147483647 - 1;
		this.noFps = -2147483628;
		this.noResolution = -2147483627;
		this.infoView = infoView;
	}

	public void start() {
		stop();
		task = new BackgroundTask<Void, Integer, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				// One array is reused for every publish: index 0 holds the bitrate and index 1 the
				// FPS.
				Integer[] paramsInt = new Integer[2];
				while (!isCancelled()) {
					if (activity.playing && activity.player != null) {
						((VideoPlayer) activity.player).setStatisticEnabled(true);
						int[] intValues = new int[10];
						((VideoPlayer) activity.player)
								.getConfig(noFps, intValues);
						Logger.debug("GetVideoDetailsTask", String.format(
								"video bit rate: %s", intValues[0]));
						paramsInt[0] = intValues[0];
						((VideoPlayer) activity.player)
								.getConfig(noResolution, intValues);
						Logger.debug("GetVideoDetailsTask", String.format(
								"video fps: %s", intValues[0]));
						paramsInt[1] = intValues[0];
					} else {
						paramsInt[0] = 0;
						paramsInt[1] = 0;
					}
					publishProgress(paramsInt);
					// SystemClock.sleep() ignores interrupts, so after stop() the loop may take
					// one more sample before isCancelled() ends it.
					SystemClock.sleep(1000);
				}
				return null;
			}

			protected void onProgressUpdate(Integer... progress) {
				updateInfoView(progress);
			};

			protected void updateInfoView(Integer... values) {
				// Exactly two values are needed; the first is formatted by
				// FormatUtils.formatBitrate() and the second is shown as is.
				if (values != null && values.length == 2) {
					String bitrateInfo = String.format("Bitrate: %s\n",
							FormatUtils.formatBitrate(values[0]));
					String fpsInfo = String.format("FPS: %s", values[1]);
					infoView.setText(bitrateInfo + fpsInfo);
				}
			}
		}.execute();
	}

	public void stop() {
		if (task != null) {
			// Statistics are turned off only when a task exists, so calling stop() before start()
			// leaves the player as it is.
			if (activity.player != null) {
				((VideoPlayer) activity.player).setStatisticEnabled(false);
			}
			task.cancel(true);
			task = null;
		}
	}
}
