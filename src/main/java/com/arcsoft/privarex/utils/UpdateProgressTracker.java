package com.arcsoft.privarex.utils;

import android.os.Handler;
import android.os.Looper;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.data.CameraInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Follows one camera's firmware update: keeps its state, reports progress every two seconds while
 * it downloads or installs, and reports a timeout when a phase takes too long.
 */
public class UpdateProgressTracker {
    private static final long TICK_MS = 2000L;
    private static final long DOWNLOAD_TIMEOUT_MS = 10 * 60 * 1000L;
    private static final long INSTALL_MS = 5 * 60 * 1000L;

    private final CameraInfo camera;
    private final List<OnUpdateStateListener> listeners = new ArrayList<OnUpdateStateListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private UpdateState state = UpdateState.WaitingUpdate;
    private long phaseStart;
    private boolean tracking;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!tracking) {
                return;
            }
            long elapsed = System.currentTimeMillis() - phaseStart;
            if (state == UpdateState.Downloading && elapsed >= DOWNLOAD_TIMEOUT_MS) {
                tracking = false;
                for (OnUpdateStateListener l : copyListeners()) {
                    l.onDownloadTimeout(camera.getSrcId());
                }
                return;
            }
            if (state == UpdateState.Installing && elapsed >= INSTALL_MS) {
                tracking = false;
                for (OnUpdateStateListener l : copyListeners()) {
                    l.onInstallTimeout(camera.getSrcId());
                }
                return;
            }
            int progress = camera.getUpdateProgress();
            for (OnUpdateStateListener l : copyListeners()) {
                l.onProgress(camera.getSrcId(), progress);
            }
            handler.postDelayed(this, TICK_MS);
        }
    };

    public UpdateProgressTracker(CameraInfo camera) {
        this.camera = camera;
    }

    public synchronized UpdateState getState() {
        return state;
    }

    /**
     * Moves to newState: installing starts its own tracking, completion stops tracking and tells
     * the listeners.
     */
    public void setState(UpdateState newState) {
        synchronized (this) {
            if (state == newState) {
                return;
            }
            state = newState;
        }
        Logger.info("TestUpdate", String.format("update state of %s: %s", camera.getSrcId(), newState));
        if (newState == UpdateState.Installing) {
            startTracking();
        } else if (newState == UpdateState.Completed) {
            cancel();
            for (OnUpdateStateListener l : copyListeners()) {
                l.onCompleted(camera.getSrcId());
            }
        } else if (newState == UpdateState.WaitingUpdate) {
            cancel();
        }
    }

    /**
     * The installing progress in percent, estimated from the time the install has run.
     */
    public synchronized int getProgress() {
        if (state != UpdateState.Installing || phaseStart == 0) {
            return 0;
        }
        long elapsed = System.currentTimeMillis() - phaseStart;
        return (int) Math.min(99, elapsed * 100 / INSTALL_MS);
    }

    /**
     * Starts (or restarts) the progress reports and the timeout of the current phase.
     */
    public void startTracking() {
        handler.removeCallbacks(tick);
        synchronized (this) {
            phaseStart = System.currentTimeMillis();
            tracking = true;
        }
        handler.postDelayed(tick, TICK_MS);
    }

    public void cancel() {
        synchronized (this) {
            tracking = false;
        }
        handler.removeCallbacks(tick);
    }

    /**
     * The camera answered the update request; any code other than 0 fails the update.
     */
    public void setResult(int resultCode) {
        if (resultCode == 0) {
            return;
        }
        cancel();
        synchronized (this) {
            state = UpdateState.WaitingUpdate;
        }
        for (OnUpdateStateListener l : copyListeners()) {
            l.onFailed(camera.getSrcId(), resultCode);
        }
    }

    /**
     * The camera came back online while installing: its install is followed again from now.
     */
    public void onDeviceReconnected() {
        if (getState() == UpdateState.Installing) {
            startTracking();
        }
    }

    /**
     * Adds a listener once; adding the same one again changes nothing.
     */
    public synchronized void addListener(OnUpdateStateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(OnUpdateStateListener listener) {
        listeners.remove(listener);
    }

    private synchronized List<OnUpdateStateListener> copyListeners() {
        return new ArrayList<OnUpdateStateListener>(listeners);
    }

    @Override
    public synchronized String toString() {
        return String.format("state=[%s], tracking=[%s]", state, tracking);
    }
}
