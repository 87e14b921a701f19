package com.arcsoft.MediaPlayer;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

/**
 * Stands in for the maker's native media player base class {@code com.arcsoft.MediaPlayer.ArcMediaPlayer}
 * (libmv3_platform, mv3_playerbase, mv3_rtplayer, mv3_jni and the rest), which cannot run here. It
 * keeps the source, display, volume and listeners the app gives it and walks the player's states:
 * {@link #prepareAsync()} reports prepared, {@link #start()} reports that rendering started (info
 * 900), and a source that is not a live view reports its completion once started, as nothing here
 * can play it. No stream is opened and no frame is decoded, so the video size stays 0 x 0 and the
 * position stays where the last seek put it. Listeners are called on the main thread.
 */
public class ArcMediaPlayer {

    /** Info code: the first frame was rendered. */
    private static final int MEDIA_INFO_RENDERING_START = 900;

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
    private String dataSource;
    private int position;
    private boolean renderingReported;

    private OnCompletionListener completionListener;
    private OnInfoListener infoListener;
    private OnPreparedListener preparedListener;

    public static String getVersion() {
        return "in-memory stand-in";
    }

    /*
     * Nothing is buffered, sized, reported by the stream or failed in the background here, so the
     * buffering, size, message and error listeners are never called and are not kept.
     */

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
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

    /** Reports prepared on the main thread, as the native player does once the source opened. */
    public void prepareAsync() {
        if (state != STATE_INITIALIZED && state != STATE_STOPPED) {
            throw new IllegalStateException("prepareAsync in state " + state);
        }
        state = STATE_PREPARING;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (state != STATE_PREPARING) {
                    return;
                }
                state = STATE_PREPARED;
                if (preparedListener != null) {
                    preparedListener.onPrepared(ArcMediaPlayer.this);
                }
            }
        });
    }

    /**
     * Starts from prepared, paused or completed. The first start reports rendering start; a source
     * that is not a live view then completes, as there is nothing here to play.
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
                if (state == STATE_STARTED && !isLiveSource()) {
                    state = STATE_COMPLETED;
                    if (completionListener != null) {
                        completionListener.onCompletion(ArcMediaPlayer.this);
                    }
                }
            }
        });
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

    /** Live views (relay "tcpliveview://", P2P "rtpliveview://") run until stopped. */
    private boolean isLiveSource() {
        return dataSource != null && dataSource.contains("liveview://");
    }
}
