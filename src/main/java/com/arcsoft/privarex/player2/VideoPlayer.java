/*
 * Drives one CameraPlayer at a time for a single source, opened as a plain URL by open() or with
 * timeline fragments by seekTo(long[], String); each builds and configures a fresh player, calls
 * prepareAsync and reports progress to the PlayerListeners. The listener objects created below
 * share this object's package-private fields, setting prepared, state, duration, size and buffer
 * percent and relaying events. The state goes 2 while preparing, 3 once prepared, 4 after start
 * and 7 after pause2; pause and stop report 6 or 1, release the player and settle at 8, after
 * which position and seek calls return 0.
 */
package com.arcsoft.privarex.player2;

import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.arcsoft.MediaPlayer.ArcMediaPlayer;
import com.arcsoft.MediaPlayer.ArcMediaPlayer.OnBufferingUpdateListener;
import com.arcsoft.MediaPlayer.ArcMediaPlayer.OnCompletionListener;
import com.arcsoft.MediaPlayer.ArcMediaPlayer.OnErrorListener;
import com.arcsoft.MediaPlayer.ArcMediaPlayer.OnInfoListener;
import com.arcsoft.MediaPlayer.ArcMediaPlayer.OnPreparedListener;
import com.arcsoft.MediaPlayer.ArcMediaPlayer.OnVideoSizeChangedListener;
import com.arcsoft.MediaPlayer.ArcMediaPlayer.onMessageListener;
import com.arcsoft.MediaPlayer.CameraPlayer;
import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.VideoRenderer;
import com.arcsoft.privarex.PlayerListener;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.ServerConfig;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.StoragePaths;
import com.arcsoft.privarex.analytics.FlowInfo;
import com.arcsoft.privarex.player.Mp4Recorder;
import com.arcsoft.privarex.utils.DeviceUtils;

import java.io.IOException;
import java.util.ArrayList;

public class VideoPlayer implements VideoRenderer {

	public static int stateIdle = 0;
	public static int stateReady = 3;
    public static int modeHardware = 2;
	/**
	 * Replaced by each open or seekTo(long[], String) and nulled by pause and stop; the prepared,
	 * completion, error and size listeners ignore callbacks from any other instance.
	 */
	CameraPlayer player;
	int videoWidth, videoHeight;
	private SurfaceHolder surfaceHolder;
	/**
	 * Cached by PreparedListener once preparation ends and returned by getDuration2, whereas
	 * getDuration queries the player instead.
	 */
	int duration;
	/**
	 * Kept from the last successful open so setSurfaceWithFormat can rebuild the player; null
	 * fragments make it use open() rather than seekTo.
	 */
	private String dataSource;
	private long[] timelineFrags;
	private int lastPosition;
	/**
	 * True only from onPrepared until the next pause, stop, reset or new source;
	 * getCurrentPosition and seekTo(int) return 0 until then.
	 */
	boolean prepared = false;
	int bufferPercent = 0;
	private String muxSource;
	private Mp4Recorder muxHelper;
	int state = 8;
	ArrayList<PlayerListener> listeners = new ArrayList<PlayerListener>();
	private int[] pendingPosition = new int[2];
	/**
	 * Set by setMuted; when true, new players never use hardware mode and, with dewarp enabled,
	 * seekTo(long[], String) also sets a dewarp mount type.
	 */
	private boolean hardwareDisabled = false;
	private boolean forceHardware = false;
	public boolean statsEnabled = false;
	private boolean benchmarkEnabled = AppConfig.benchmarkEnabled;
	private float volume = 1.0f;
	private static final String TAG = "AMMFVideoPlayer";
	static {
		// Runs once on class load, loading the libraries in this order; an Exception from any load
		// skips the rest and is only logged.
		try {
			Logger.info(TAG, "Load libraries start");
			DeviceUtils.loadLibrary("mv3_platform");
			DeviceUtils.loadLibrary("mv3_common");
			DeviceUtils.loadLibrary("crypto.so");
			DeviceUtils.loadLibrary("gnustl_shared");
			DeviceUtils.loadLibrary("protobuf");
			DeviceUtils.loadLibrary("ssl.so");
			DeviceUtils.loadLibrary("audiobuffer");
			DeviceUtils.loadLibrary("tcpbuffer");
			DeviceUtils.loadLibrary("mv3_sourceparser");
			DeviceUtils.loadLibrary("mv3_mpplat");
			DeviceUtils.loadLibrary("mv3_playerbase");
			DeviceUtils.loadLibrary("mv3_playerutils");
			if (DeviceUtils.getSdkVersion() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				DeviceUtils.loadLibrary("mv3_jni_4.0");
			} else {
				DeviceUtils.loadLibrary("mv3_jni");
			}
		} catch (Exception e) {
			Logger.error("RecordedVideoPlayer", "Load library exception: " + e.getMessage());
		}
	}

	OnCompletionListener completionListener = new CompletionListener(this);
	OnPreparedListener preparedListener = new PreparedListener(this);
	OnErrorListener errorListener = new ErrorListener(this);
	OnInfoListener infoListener = new InfoListener(this);
	onMessageListener messageListener = new MessageListener(this);
	OnBufferingUpdateListener bufferingListener = new BufferingListener(this);
	OnVideoSizeChangedListener sizeListener = new VideoSizeListener(this);

	public VideoPlayer(PlayerListener listener) {
		listeners.add(listener);
	}

	/**
	 * Releases the player through pause, which reports state 6, then clears size and duration so
	 * nothing of the old clip is read while the next one prepares.
	 */
	public void reset() {
		pause();
		state = 8;
		videoWidth = 0;
		videoHeight = 0;
		duration = 0;
	}

	/**
	 * Opens uri as a new source over the given timeline fragments and returns true once
	 * asynchronous preparation has started and state 2 is reported. On any Exception it reports
	 * state 0 with code 1, settles at 8 and returns false without storing the source. The current
	 * player is not released first, so setSurfaceWithFormat calls pause before it.
	 */
	@Override
	public boolean seekTo(long[] frags, String uri) {
		// Saved before the mux handle is appended, so the stored source never carries a handle and
		// a rebuild appends one anew.
		String sourceUri = uri;
		if (!TextUtils.isEmpty(muxSource)) {
			initMuxer();
			uri += ";muxhandle=" + muxHelper.setLibraryPath(muxSource);
		}
		Logger.info(VideoPlayer.TAG, "setDataSourceAsync start: " + uri);

		state = 2;
		prepared = false;
		videoHeight = 0;
		videoWidth = 0;
		pendingPosition[1] = pendingPosition[0] = 0;
		try {
			player = new CameraPlayer();
			player.setLogLevel(Logger.getFilterLevel());
			player.setConfigFile(IPCamApplication.getAppContext(), StoragePaths.getMv3PluginIniPath());
			player.setBenchmark(2);
			player.reset();
			player.setDisplayRate(15);
			player.setOnPreparedListener(preparedListener);

			player.setOnBufferingUpdateListener(bufferingListener);
			player.setOnErrorListener(errorListener);
			player.setOnInfoListener(infoListener);
			player.setOnCompletionListener(completionListener);
			player.setOnVideoSizeChangedListener(sizeListener);
			player.setOnMessageListener(messageListener);
			player.setTimelineList(frags);
			player.setDataSource(uri, FlowInfo.getFlowInfoMap(IPCamApplication.getAppContext()));
			// The display is set only for a surface that is already valid; otherwise setSurface or
			// setDisplayHolder supplies it later.
			if (surfaceHolder != null && surfaceHolder.getSurface().isValid()) {
				player.setDisplay(surfaceHolder);
			}
			player.setAudioStreamType(3);
			player.setVolume(volume, volume);
			player.setScreenOnWhilePlaying(true);
			// Hardware mode needs hardwareDisabled false plus an AVC hardware decoder or
			// forceHardware; with no decoder found and forceHardware false, software decoding is
			// requested.
			player.setHardwareMode(!hardwareDisabled && (CodecSupport.isAvcHardwareDecodeSupported() || forceHardware));
			if (hardwareDisabled && AppConfig.dewarpEnabled) {
				player.setFEDewarpMountType(7, 101);
			}
			player.enableStatisticInfo(statsEnabled);
			if (ServerConfig.isProduction())
				player.setHttpsCertFile(StoragePaths.getDefaultCaCertPath());
			if (AppConfig.extraPlayerConfigEnabled) {
				player.setConfig(0x9000022, 1);
			}
			if (benchmarkEnabled) {
				player.setConfig(0x9000026, 1);
			}
			if (AppConfig.bufferingMode == 2) {
				player.setASMEOptions(0, 200, 2000, 30);
			} else {
				player.setASMEOptions(0, 0, 1000, 30);
			}

			player.prepareAsync();

			for (PlayerListener listener : listeners) {
				listener.onProgress(this, state);
			}
		} catch (Exception e) {
			/**
			 * catch Exception, handle all kinds of possible exception:IOException
			 * IllegalArgumentException, IllegalStateException, null pointer exception ...
			 */
			Logger.error(VideoPlayer.TAG, "setDataSourceAsync occur unexpected exception: "
					+ e.getMessage());
			e.printStackTrace();

			state = 0;
			for (PlayerListener listener : listeners) {
				listener.onProgressRange(this, state, 1);
			}
			state = 8;
			return false;
		}
		dataSource = sourceUri;
		timelineFrags = frags;
		Logger.info(VideoPlayer.TAG, "setDataSourceAsync end");
		return true;
	}

	private void initMuxer() {
		if (muxHelper != null) {
			return;
		}
		muxHelper = new Mp4Recorder();
		muxHelper.init();
	}

	/**
	 * Opens a plain URL. reset releases any current player, then a new one is configured like
	 * seekTo(long[], String) minus the timeline list, display rate, statistics flag and dewarp
	 * mount type, and preparation starts. A null URL returns false after the old player is already
	 * gone. Only IOException and IllegalArgumentException are caught; other exceptions propagate.
	 */
	@Override
	public boolean open(String oUrl) {
		try {
			prepared = false;

			reset();

			if (oUrl == null) {
				return false;
			}

			player = new CameraPlayer();
			player.setLogLevel(Logger.getFilterLevel());
			player.setConfigFile(IPCamApplication.getAppContext(), StoragePaths.getMv3PluginIniPath());
			player.setBenchmark(2);
			player.reset();

			player.setOnCompletionListener(completionListener);
			player.setOnErrorListener(errorListener);
			player.setOnVideoSizeChangedListener(sizeListener);
			player.setOnBufferingUpdateListener(bufferingListener);
			player.setOnInfoListener(infoListener);
			player.setOnMessageListener(messageListener);

			if (AppConfig.bufferingMode == 2) {
				player.setASMEOptions(0, 200, 2000, 30);
			} else {
				player.setASMEOptions(0, 0, 1000, 30);
			}
			Logger.error("RecordedVideoPlayer", "setDataSource " + oUrl);
			player.setDataSource(oUrl, FlowInfo.getFlowInfoMap(IPCamApplication.getAppContext()));
			if (surfaceHolder != null && surfaceHolder.getSurface().isValid()) {
				player.setDisplay(surfaceHolder);
			}
			player.setAudioStreamType(3);
			setSpeed(volume);
			player.setScreenOnWhilePlaying(true);
			player.setOnPreparedListener(preparedListener);
			player.setHardwareMode(!hardwareDisabled && (CodecSupport.isAvcHardwareDecodeSupported() || forceHardware));
			if (ServerConfig.isProduction())
				player.setHttpsCertFile(StoragePaths.getDefaultCaCertPath());
			if (AppConfig.extraPlayerConfigEnabled || ((AppConfig.panoramaCamera || AppConfig.fisheyeCamera) && AppConfig.dewarpEnabled)) {
				player.setConfig(0x9000022, 1);
			}
			Logger.error("RecordedVideoPlayer", "prepareAsync() ");
			player.prepareAsync();
			state = 2;
			for (PlayerListener listener : listeners) {
				listener.onProgress(this, state);
			}

			dataSource = oUrl;
			timelineFrags = null;
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			prepared = false;
			state = 0;
			for (PlayerListener listener : listeners) {
				listener.onProgressRange(this, state, 1);
			}
			state = 8;
			return false;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			state = 0;
			for (PlayerListener listener : listeners) {
				listener.onProgressRange(this, state, 1);
			}
			state = 8;
			prepared = false;
			return false;
		}

	}

	/**
	 * Releases rather than pauses: it clears prepared, hands the player to a ReleasePlayerTask,
	 * drops the reference, reports state 6 even with no player, then leaves the state at 8.
	 */
	@Override
	public void pause() {
		Logger.info("RecordedVideoPlayer", "close");
		prepared = false;
		state = 6;
		if (player != null) {
			new ReleasePlayerTask(player).execute();
			player = null;
		}
		for (PlayerListener listener : listeners) {
			listener.onProgress(this, state);
		}
		state = 8;
	}

	public boolean isReady() {
		return prepared;
	}

	/**
	 * Does not check prepared; with no player it only logs and reports nothing.
	 */
	@Override
	public void start() {
		Logger.info("RecordedVideoPlayer", "start");
		if (player != null) {
			player.start();
			state = 4;
			for (PlayerListener listener : listeners) {
				listener.onProgress(this, state);
			}
			return;
		}
		Logger.error(VideoPlayer.TAG, "start failed: mMediaPlayer == null");
	}

	/** Whether the clip plays now (started or buffering); asks only, starts nothing. */
	@Override
	public boolean isPlaying() {
		return isPlaying2();
	}

	/**
	 * Same teardown as pause, but listeners are told state 1.
	 */
	@Override
	public void stop() {
		Logger.error("RecordedVideoPlayer", "stop");
		state = 1;
		prepared = false;
		if (player != null) {
			new ReleasePlayerTask(player).execute();
			player = null;
		}
		for (PlayerListener listener : listeners) {
			listener.onProgress(this, state);
		}
		state = 8;
	}

	/**
	 * Pauses without releasing, keeps the position and reports state 7 for isPaused; player is
	 * dereferenced directly, so call this only while a player exists.
	 */
	public void pause2() {
		Logger.error("RecordedVideoPlayer", "pause");
		player.pause();
		lastPosition = player.getCurrentPosition();
		state = 7;

		for (PlayerListener listener : listeners) {
			listener.onProgress(this, state);
		}
	}

	public boolean isPlaying2() {
		return state == 4 || state == 5;
	}

	public boolean isPaused() {
		return state == 7;
	}

	@Override
	public void setSurface(SurfaceHolder holder) {
		surfaceHolder = holder;
		Logger.debug(VideoPlayer.TAG, "setSurface,holder = " + holder + ",player = " + player);
		if (player != null) {
			player.setDisplay(holder);
		}
	}

	@Override
	public int getWidth() {
		return videoWidth;
	}

	@Override
	public int getHeight() {
		return videoHeight;
	}

	public int getDuration2() {
		return duration;
	}

	public int getCurrentPosition() {
		int t = 0;
		if (isReady() && player != null) {
			t = player.getCurrentPosition();
			Logger.info("CheckPosition", "position: " + t);
		}
		return t;
	}

	/**
	 * Passes the value unchanged to player.seekTo and returns it; before preparation or after
	 * release it returns 0 and seeks nothing.
	 */
	public int seekTo(int percentage) {
		if (isReady() && player != null) {
			player.seekTo(percentage);
			Logger.info("CheckPosition", "seek to: " + percentage);
			return percentage;
		}
		return 0;
	}

	@Override
	public void setSpeed(float speed) {
		volume = speed;
		if (player != null) {
			player.setVolume(speed, speed);
		}
	}

	@Override
	public float getSpeed() {
		return volume;
	}

	@Override
	public long getPosition() {
		return player != null ? player.getCurrentPosition() : 0;
	}

	/**
	 * Reads a player config value into a one-element array instead of using the cached duration;
	 * returns 0 without a player.
	 */
	@Override
	public long getDuration() {
		if (this.player != null) {
			int[] d = new int[1];
			this.player.getConfig(0x800010, d);
			return d[0];
		}
		return 0L;
	}

	public void setMode(int mode) {

		if (player != null) {
			player.setMode(modeHardware, mode);
		}
	}

	void updateVideoSize(ArcMediaPlayer player) {
		Logger.verbose("RecordedVideoPlayer", "getVideoWidthAndHeight() <=====");
		videoWidth = player.getVideoWidth();
		videoHeight = player.getVideoHeight();
		int aspect_ratio = player.getAspectRatio();

		Logger.verbose("RecordedVideoPlayer", "aspect_ratio = " + aspect_ratio);

		Logger.verbose("RecordedVideoPlayer", "before adjuct aspect, w = " + videoWidth + ", h = "
				+ videoHeight);
		// For aspect codes 1 to 3 the width is recomputed from the height with integer division,
		// so a height of 720 gives 960, 1280 and 1591; any other code keeps the decoded width.
		switch (aspect_ratio) {
		case 1:
			videoWidth = (4 * videoHeight) / 3;
			break;
		case 2:
			videoWidth = (16 * videoHeight) / 9;
			break;
		case 3:
			videoWidth = (221 * videoHeight) / 100;
			break;
		}
		Logger.verbose("RecordedVideoPlayer", "after adjuct aspect, w = " + videoWidth + ", h = "
				+ videoHeight);
		Logger.verbose("RecordedVideoPlayer", "getVideoWidthAndHeight() =====>");
	}

	@Override
	public void setViewport(int x, int y, int w, int h) {
		if (this.player == null || w <= 0 || h <= 0)
			return;

		this.player.setDisplayRect(x, y, w, h);
	}

	/**
	 * Acts only when the holder changes. A non-null holder rebuilds the player for the stored
	 * source, through pause and seekTo when fragments are stored or through open otherwise, so the
	 * new player gets the surface during setup; a null holder releases the player.
	 */
	@Override
	public void setSurfaceWithFormat(SurfaceHolder holder, int zoom) {
		if (surfaceHolder != holder) {
			Logger.error("RecordedVideoPlayer", "setDisplay " + (holder == null ? " null " : "have"));

			if (isReady() && surfaceHolder != null && getCurrentPosition() > 0) {
				state = 4;
			}
			surfaceHolder = holder;
			if (holder != null) {
				if (timelineFrags != null) {
					pause();
					seekTo(timelineFrags, dataSource);
				} else {
					open(dataSource);
				}
			} else {
				pause();
			}
		}
	}

	public void setDisplayHolder(SurfaceHolder holder) {
		surfaceHolder = holder;
		if (player != null) {
			player.setDisplay(holder);
		}
	}

	/**
	 * Stores the flag as hardwareDisabled; it only affects the next player created and changes no
	 * volume.
	 */
	@Override
	public void setMuted(boolean muted) {
		hardwareDisabled = muted;
	}

	@Override
	public Bitmap snapshot() {
		if (player != null) {
			try {
				Bitmap bitmap = player.captureFrame(4);
				return bitmap;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public int getBufferPercent() {
		return bufferPercent;
	}

	@Override
	public int getState() {
		return state;
	}

	@Override
	public void setSize(int[] size) {
		throw new UnsupportedOperationException();
	}

	/**
	 * True only in state 3, which PreparedListener and CompletionListener set.
	 */
	@Override
	public boolean isRecording() {
		return state == 3;
	}
}
