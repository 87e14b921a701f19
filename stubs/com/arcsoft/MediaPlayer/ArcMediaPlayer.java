/*
 * Tracks the player in one state field that every call checks. setDataSource and prepareAsync
 * throw IllegalStateException when called out of order, while start, pause and stop simply do
 * nothing. Each report is posted to a main-looper Handler and checks the state again when it runs,
 * so a stop, reset or release in between drops it, and release also clears every posted task.
 * Playing uses two reusable tasks: handOver, which posts itself again every 1000 / displayRate ms
 * (66 ms at 15), and completion, which runs once after length(). Each start removes both before
 * posting one of them again.
 */
package com.arcsoft.MediaPlayer;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

/**
 * Stands in for the maker's native media player base class {@code com.arcsoft.MediaPlayer.ArcMediaPlayer}
 * (libmv3_platform, mv3_playerbase, mv3_rtplayer, mv3_jni and the rest), which cannot run here. It
 * keeps the source, display, volume and listeners the app gives it and walks the player's states
 * for a source that is open: a P2P live view over a session the P2P stand-in has open to a camera
 * still connected, a file that is there, or an address served on this machine. For it
 * {@link #prepareAsync()} reports prepared, {@link #start()} reports that rendering started (info
 * 900), and a source that is not a live view reports its completion once it played its length
 * ({@link #length()}). Any other source (a relay live view among them: no relay buffer opens here)
 * is reported to the error listener instead of prepared: a P2P live view as the P2P timeout
 * (100017), others as an unknown error (1). A live view carries the camera's latest picture as its
 * current frame ({@link #frame()}), which the player hands to the MP4 muxer the source names
 * (";muxhandle=") at the display rate while it plays. Nothing is decoded, so the video size stays
 * 0 x 0 and the position stays where the last seek put it. Listeners are called on the main
 * thread. A P2P live view ends, reported as the P2P timeout, once its session closes (its camera
 * went off line).
 */
public class ArcMediaPlayer {

    /** Info code: the first frame was rendered. */
    private static final int MEDIA_INFO_RENDERING_START = 900;
    /** Error codes: the P2P peer did not answer in time; any other failure to open. */
    private static final int ERROR_P2P_TIMEOUT = 100017;
    private static final int ERROR_UNKNOWN = 1;

    static final int STATE_IDLE = 0;
    static final int STATE_INITIALIZED = 1;
    static final int STATE_PREPARING = 2;
    static final int STATE_PREPARED = 3;
    static final int STATE_STARTED = 4;
    static final int STATE_PAUSED = 5;
    static final int STATE_STOPPED = 6;
    static final int STATE_COMPLETED = 7;
    static final int STATE_RELEASED = 8;

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(ArcMediaPlayer mp, int percent);
    }

    public interface OnCompletionListener {
        void onCompletion(ArcMediaPlayer mp);
    }

    public interface OnErrorListener {
        boolean onError(ArcMediaPlayer mp, int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(ArcMediaPlayer mp, int what, int extra);
    }

    public interface OnPreparedListener {
        void onPrepared(ArcMediaPlayer mp);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(ArcMediaPlayer mp, int width, int height);
    }

    public interface onMessageListener {
        boolean onMessage(ArcMediaPlayer mp, int what, int extra);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile int state = STATE_IDLE;
    volatile String dataSource;
    /** Frames a second the player shows and hands on. */
    int displayRate = 15;
    private int position;
    private boolean renderingReported;

    private OnCompletionListener completionListener;
    private OnInfoListener infoListener;
    private OnPreparedListener preparedListener;
    private OnErrorListener errorListener;

    public static String getVersion() {
        return "in-memory stand-in";
    }

    /*
     * Nothing is buffered, sized or reported by the stream here, so the buffering, size and
     * message listeners are never called and are not kept.
     */

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
    }

    public void setOnMessageListener(onMessageListener listener) {
    }

    /**
     * Keeps the source to open. The flow information (the client's traffic tags) goes with each
     * request the native player makes; nothing is requested here, so it is not kept.
     */
    public void setDataSource(String url, String flowInfo) throws java.io.IOException {
        setSource(url);
    }

    public void setDataSource(String url, java.util.Map<String, String> flowInfo) throws java.io.IOException {
        setSource(url);
    }

    private void setSource(String url) {
        if (state != STATE_IDLE) {
            throw new IllegalStateException("setDataSource in state " + state);
        }
        if (url == null) {
            throw new IllegalArgumentException("no source");
        }
        dataSource = url;
        state = STATE_INITIALIZED;
    }

    /*
     * Display, audio stream, volume and screen-on only matter to decoded frames and sound; none
     * are produced here, so they are not kept.
     */

    public void setDisplay(SurfaceHolder holder) {
    }

    public void setAudioStreamType(int streamType) {
    }

    public void setVolume(float left, float right) {
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    /**
     * Opens the source off the main thread and reports on the main thread, as the native player
     * does: prepared once it opened, else the error.
     */
    public void prepareAsync() {
        if (state != STATE_INITIALIZED && state != STATE_STOPPED) {
            throw new IllegalStateException("prepareAsync in state " + state);
        }
        state = STATE_PREPARING;
        final String source = dataSource;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean open = isOpen(source);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (state != STATE_PREPARING) {
                            return;
                        }
                        if (!open) {
                            state = STATE_IDLE;
                            if (errorListener != null) {
                                errorListener.onError(ArcMediaPlayer.this, source.startsWith("rtpliveview://")
                                        ? ERROR_P2P_TIMEOUT : ERROR_UNKNOWN, 0);
                            }
                            return;
                        }
                        state = STATE_PREPARED;
                        if (preparedListener != null) {
                            preparedListener.onPrepared(ArcMediaPlayer.this);
                        }
                    }
                });
            }
        }, "ArcMediaPlayer").start();
    }

    /**
     * Whether the source opens (the recorder handle the app may append is not part of it): a P2P
     * live view "rtpliveview://peer&port&..." over an open session, a file path, or an http(s)
     * or ipcamera (the cloud's section download) address on this machine that answers. An ipcamera
     * address whose server part carries its own scheme ("ipcamera://http://host:port/...") is that
     * server's address.
     */
    static boolean isOpen(String source) {
        String url = source.split(";muxhandle=")[0];
        if (url.startsWith("rtpliveview://")) {
            return com.arcsoft.p2p.P2PWrapper.isStreaming(url.substring(14).split("&")[0]);
        }
        if (url.startsWith("/") || url.startsWith("file://")) {
            return new java.io.File(url.replaceFirst("^file://", "")).isFile();
        }
        try {
            java.net.URL address = new java.net.URL(url.replaceFirst("^ipcamera://(?=https?://)", "").replaceFirst("^ipcamera://", "http://"));
            String host = address.getHost();
            if (!host.equals("localhost") && !host.startsWith("127.")) {
                return false;
            }
            java.net.HttpURLConnection connection = (java.net.HttpURLConnection) address.openConnection();
            try {
                return connection.getResponseCode() / 100 == 2;
            } finally {
                connection.disconnect();
            }
        } catch (java.io.IOException e) {
            return false;
        }
    }

    /**
     * Starts from prepared, paused or completed. The first start reports rendering start; a live
     * view then hands its frames on, and any other source completes after its length.
     */
    public void start() {
        if (state != STATE_PREPARED && state != STATE_PAUSED && state != STATE_COMPLETED) {
            return;
        }
        state = STATE_STARTED;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (state != STATE_STARTED) {
                    return;
                }
                if (!renderingReported) {
                    renderingReported = true;
                    if (infoListener != null) {
                        infoListener.onInfo(ArcMediaPlayer.this, MEDIA_INFO_RENDERING_START, 0);
                    }
                }
                handler.removeCallbacks(handOver);
                handler.removeCallbacks(completion);
                if (isLiveSource()) {
                    handler.post(handOver);
                } else {
                    handler.postDelayed(completion, length());
                }
            }
        });
    }

    /** A source that is not a live view completes once played. */
    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            if (state == STATE_STARTED) {
                state = STATE_COMPLETED;
                if (completionListener != null) {
                    completionListener.onCompletion(ArcMediaPlayer.this);
                }
            }
        }
    };

    /**
     * While started, hands the current frame to the muxer the source names, at the display rate.
     * A P2P live view whose session closed (its camera went off line) ends with the P2P timeout.
     */
    private final Runnable handOver = new Runnable() {
        @Override
        public void run() {
            String[] source = dataSource != null ? dataSource.split(";muxhandle=") : new String[0];
            byte[] frame = frame();
            if (state != STATE_STARTED) {
                return;
            }
            if (source[0].startsWith("rtpliveview://") && !isOpen(source[0])) {
                state = STATE_IDLE;
                if (errorListener != null) {
                    errorListener.onError(ArcMediaPlayer.this, ERROR_P2P_TIMEOUT, 0);
                }
                return;
            }
            if (frame != null && source.length > 1) {
                com.arcsoft.fullrelayjni.Mp4MuxProxy.write(Long.parseLong(source[1]), frame);
            }
            handler.postDelayed(this, 1000 / Math.max(1, displayRate));
        }
    };

    /** How long (ms) a source that is not a live view plays: its length is not known, so 0. */
    long length() {
        return 0;
    }

    /**
     * The frame shown while started: for a P2P live view "rtpliveview://peer&...", the latest
     * picture of the camera at peer; none for any other source.
     */
    byte[] frame() {
        String url = dataSource != null ? dataSource : "";
        return state == STATE_STARTED && url.startsWith("rtpliveview://")
                ? com.arcsoft.coreapi.sdk.CloudMedia.latestPicture(url.substring(14).split("[&;]")[0]) : null;
    }

    public void pause() {
        if (state == STATE_STARTED) {
            state = STATE_PAUSED;
        }
    }

    public void stop() {
        if (state != STATE_IDLE && state != STATE_RELEASED) {
            state = STATE_STOPPED;
        }
    }

    public void reset() {
        if (state == STATE_RELEASED) {
            return;
        }
        state = STATE_IDLE;
        dataSource = null;
        position = 0;
        renderingReported = false;
    }

    public void release() {
        state = STATE_RELEASED;
        handler.removeCallbacksAndMessages(null);
    }

    public void seekTo(int msec) {
        position = Math.max(0, msec);
    }

    public boolean isPlaying() {
        return state == STATE_STARTED;
    }

    public int getCurrentPosition() {
        return position;
    }

    /** Nothing was opened, so the length of the source is not known. */
    public int getDuration() {
        return 0;
    }

    /** No frame is decoded, so no size is known. */
    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    /** The stream's aspect code (1 4:3, 2 16:9, 3 100:221); 0, as nothing is decoded. */
    public int getAspectRatio() {
        return 0;
    }

    /**
     * Live views (relay "tcpliveview://", P2P "rtpliveview://") run until stopped, a P2P one until
     * its session closes.
     */
    private boolean isLiveSource() {
        return dataSource != null && dataSource.contains("liveview://");
    }
}
