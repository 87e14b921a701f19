/*
 * Overlay playback controller for a MediaPlayerControl, placed in its own application window, with
 * a pause button, a per-mille seek bar and two time labels. The constructor wires the listeners
 * and handler to this instance, then inflates and adds the window; setMediaPlayer should follow
 * before player-dependent calls. The showing flag is shared with the handler and listeners;
 * handler message 1 hides the controller and message 2 refreshes progress. Touches inside the
 * visible container extend display, and other touches go to tap detection.
 */
package com.arcsoft.privarex.youtube;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageButton;
import android.widget.MediaController.MediaPlayerControl;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.widget.LayoutForTouch;
import com.arcsoft.privarex.widget.GestureHelper;

import java.util.Formatter;
import java.util.Locale;

public class VideoControllerView implements GestureHelper {

	private Context context;
	private ImageButton pauseButton;
	private SeekBar seekBar;
	private TextView durationView;
	TextView currentTimeView;
	MediaPlayerControl player;
	/**
	 * Set by SeekListener during a drag; while true, updateProgress leaves the views alone and the
	 * refresh loop stops.
	 */
	boolean userSeeking;
	/**
	 * Starts true, so showFor skips the reveal steps until hide has run once.
	 */
	boolean showing;

	private View container;
	private LayoutForTouch controllerLayout;
	private StringBuilder formatBuilder;
	private Formatter formatter;
	private WindowManager windowManager;
	SeekBar.OnSeekBarChangeListener seekListener;
	private GestureDetector gestureDetector;
	private GestureListener gestureListener;
	/**
	 * Reused buffer for the container's screen position, allocated on the first touch.
	 */
	private int[] screenLocation = null;
	Handler handler;
	private View.OnClickListener pauseListener;

	/**
	 * The helpers are created before initViews because bindViews attaches pauseListener and
	 * seekListener, and initViews builds the detector from gestureListener.
	 */
	public VideoControllerView(Context context, boolean useFastForward) {
		showing = true;
		handler = new ControllerHandler(this);
		pauseListener = new PauseClickListener(this);
		seekListener = new SeekListener(this);
		gestureListener = new GestureListener(this);
		this.context = context;
		initViews();
	}

	public VideoControllerView(Context context) {
		this(context, true);
	}

	private void initViews() {
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// Inflated without a parent because it becomes the root view of its own window in
		// updateLayout.
		controllerLayout = (LayoutForTouch) LayoutInflater.from(context)
				.inflate(R.layout.youtube_media_controller, null);
		controllerLayout.addGestureHelper(this);
		bindViews(controllerLayout);
		updateLayout(controllerLayout, context.getResources()
				.getConfiguration(), true);
		gestureDetector = new GestureDetector(context, gestureListener);
	}

	/**
	 * updatePauseButton and togglePlayPause call the player directly, so this should run before
	 * they do.
	 */
	public void setMediaPlayer(MediaPlayerControl player) {
		this.player = player;
		updatePauseButton();
	}

	private void bindViews(View root) {
		container = root.findViewById(R.id.simple_video_ll_container);
		pauseButton = (ImageButton) root
				.findViewById(R.id.simple_video_ib_pause);
		if (pauseButton != null) {
			pauseButton.requestFocus();
			pauseButton.setOnClickListener(pauseListener);
		}

		seekBar = (SeekBar) root.findViewById(R.id.simple_video_sb_progress);
		if (seekBar != null) {
			if (seekBar instanceof SeekBar) {
				seekBar.setOnSeekBarChangeListener(seekListener);
			}
			// A max of 1000 makes progress a per-mille of duration, the scale shared with
			// updateProgress and SeekListener.
			seekBar.setMax(1000);
		}

		formatBuilder = new StringBuilder();
		// The formatter writes into formatBuilder, which formatTime clears before each use so
		// results do not accumulate.
		formatter = new Formatter(formatBuilder, Locale.getDefault());

		durationView = (TextView) root
				.findViewById(R.id.simple_video_tv_duration);
		durationView.setText(formatTime(0));
		currentTimeView = (TextView) root
				.findViewById(R.id.simple_video_tv_current);
		currentTimeView.setText(formatTime(0));
	}

	public void onConfigurationChanged(Configuration config) {
		updateLayout(controllerLayout, config, false);
	}

	/**
	 * Landscape gets a fullscreen window and portrait forces non-fullscreen, both non-focusable;
	 * addNew chooses between adding the window at init and relaying it out after a configuration
	 * change.
	 */
	private void updateLayout(View anchor, Configuration config,
			boolean addNew) {
		LayoutParams params;
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE)
			params = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
					LayoutParams.TYPE_APPLICATION,
					LayoutParams.FLAG_NOT_FOCUSABLE |
							LayoutParams.FLAG_LAYOUT_IN_SCREEN |
							LayoutParams.FLAG_FULLSCREEN,
					PixelFormat.TRANSLUCENT);
		else
			params = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
					LayoutParams.TYPE_APPLICATION,
					LayoutParams.FLAG_NOT_FOCUSABLE |
							LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
					PixelFormat.TRANSLUCENT);
		if (addNew)
			windowManager.addView(controllerLayout, params);
		else
			windowManager.updateViewLayout(controllerLayout, params);
	}

	public void show() {
		showFor(5000);
	}

	/**
	 * seekBar is disabled only when the player can seek in neither direction. The caught
	 * error is swallowed with no recovery.
	 */
	private void disableUnsupportedControls() {
		try {
			if (pauseButton != null && !player.canPause())
				pauseButton.setEnabled(false);
			if (seekBar != null && !player.canSeekBackward()
					&& !player.canSeekForward())
				seekBar.setEnabled(false);
		} catch (IncompatibleClassChangeError iccException) {
		}
	}

	/**
	 * Reveal steps run only when hidden, and message 2 is always sent to start refreshing. A
	 * timeout of 0 leaves any pending hide untouched; otherwise the pending hide is replaced, so
	 * repeated calls extend the visible time.
	 */
	public void showFor(int timeout) {
		if (!showing) {
			updateProgress();
			if (pauseButton != null)
				pauseButton.requestFocus();
			disableUnsupportedControls();
			container.setVisibility(View.VISIBLE);
			showing = true;
		}
		updatePauseButton();
		handler.sendEmptyMessage(2);
		Message msg = handler.obtainMessage(1);
		if (timeout != 0) {
			handler.removeMessages(1);
			handler.sendMessageDelayed(msg, timeout);
		}
	}

	public boolean isShowing() {
		return showing;
	}

	/**
	 * Dropping message 2 ends the refresh chain; the caught exception is ignored and showing is
	 * still cleared.
	 */
	public void hide() {
		if (showing) {
			try {
				handler.removeMessages(2);
				container.setVisibility(View.GONE);
			} catch (IllegalArgumentException _ex) {
			}
			showing = false;
		}
	}

	/**
	 * At 3,725,000 ms, 3725 s gives 1 hour, 2 minutes and 5 seconds, formatted as 1:02:05; at
	 * 125,000 ms the hours are 0, giving 02:05.
	 */
	String formatTime(int timeMs) {
		int totalSeconds = timeMs / 1000;
		int seconds = totalSeconds % 60;
		int minutes = totalSeconds / 60 % 60;
		int hours = totalSeconds / 3600;
		formatBuilder.setLength(0);
		return hours <= 0 ?
				formatter.format("%02d:%02d", minutes, seconds).toString()
				:
				formatter.format("%d:%02d:%02d", hours, minutes, seconds)
						.toString();
	}

	/**
	 * Returns 0 without touching the views when no player is set or a drag is active; the handler
	 * uses the returned position to align its next tick.
	 */
	final int updateProgress() {
		int position = 0;
		if (player == null || userSeeking)
			return 0;
		position = player.getCurrentPosition();
		int duration = player.getDuration();
		if (seekBar != null) {
			if (duration > 0) {
				// Position 90,000 of 360,000 ms gives 250; the bar keeps its old value while the
				// duration is unknown (0 or less).
				long pos = 1000L * position / duration;
				seekBar.setProgress((int) pos);
			}
			int percent = player.getBufferPercentage();
			// Buffer percentage is scaled by 10 to match the bar's 0 to 1000 range.
			seekBar.setSecondaryProgress(percent * 10);
		}
		if (durationView != null)
			durationView.setText(formatTime(duration));
		if (currentTimeView != null)
			currentTimeView.setText(formatTime(position));
		return position;
	}

	final void updatePauseButton() {
		if (controllerLayout == null || pauseButton == null)
			return;
		if (player.isPlaying()) {
			pauseButton.setImageResource(R.drawable.btn_player_pause);
		} else {
			pauseButton.setImageResource(R.drawable.btn_player_play);
		}
	}

	final void togglePlayPause() {
		if (player.isPlaying())
			player.pause();
		else
			player.start();
		updatePauseButton();
	}

	public void setControlsEnabled(boolean b) {
		if (pauseButton != null) {
			pauseButton.setEnabled(b);
		}
		if (seekBar != null) {
			seekBar.setEnabled(b);
		}
		disableUnsupportedControls();
	}

	/**
	 * Taps inside the visible container only extend visibility; touches elsewhere feed the
	 * detector, so a tap outside toggles the controller.
	 */
	@Override
	public void onTouch(MotionEvent event) {
		if (isEventInside(event)) {
			showFor(5000);
		} else {
			gestureDetector.onTouchEvent(event);
		}

	}

	/**
	 * Compares the event's X and Y with the container's on-screen bounds, edges inclusive; a
	 * container that is not VISIBLE never counts as inside.
	 */
	private boolean isEventInside(MotionEvent event) {
		if (screenLocation == null) {
			screenLocation = new int[2];
		}
		container.getLocationOnScreen(screenLocation);
		if (container.getVisibility() == View.VISIBLE) {
			if (event.getX() >= screenLocation[0]
					&& event.getX() <= screenLocation[0] + container.getWidth()
					&& event.getY() >= screenLocation[1]
					&& event.getY() <= screenLocation[1]
							+ container.getHeight()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Undoes initViews, unregistering the touch hook and removing the window.
	 */
	public void detach() {
		controllerLayout.removeGestureHelper(this);
		windowManager.removeView(controllerLayout);
	}

}
