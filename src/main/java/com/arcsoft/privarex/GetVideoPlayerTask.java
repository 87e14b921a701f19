package com.arcsoft.privarex;

import com.arcsoft.privarex.player.FullRelayProxy;
import com.arcsoft.privarex.utils.DeviceUtils;

/**
 * Hands out a VideoPlayer on a background thread once a slot is free in the shared
 * VideoPlayer.lock. Hosts use counter type 0 and others type 1.
 */
public class GetVideoPlayerTask {
    String cameraId;

    PlayerListener listener;

    PlayerCallback callback;

    private final String tag = "GetVideoPlayerTask";

    boolean cancelled;

    int playerCounter;

    public GetVideoPlayerTask(String cameraId, PlayerListener listener, PlayerCallback callback) {
        this.cancelled = false;
        this.playerCounter = 0;
        this.cameraId = cameraId;
        this.listener = listener;
        this.callback = callback;
    }

    /**
     * Receives the player handed out, on the main thread, with the relay buffer it plays from: none
     * for a player that has opened no source yet.
     */
    public interface Callback {
        void onFinished(VideoPlayer player, FullRelayProxy proxy);
    }

    /**
     * Hands the player to callback on the main thread. A player that arrives after the task was
     * cancelled is closed, which gives its slot back.
     */
    public GetVideoPlayerTask(String cameraId, PlayerListener listener, final Callback callback) {
        this(cameraId, listener, (PlayerCallback) null);
        this.callback = new PlayerCallback() {
            @Override
            public void onVideoViewReady(final VideoRenderer videoView, Object context) {
                IPCamApplication.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (cancelled) {
                            videoView.pause();
                        } else {
                            callback.onFinished((VideoPlayer) videoView, null);
                        }
                    }
                });
            }
        };
    }

    public GetVideoPlayerTask(String cameraId, boolean isHost, PlayerListener listener, PlayerCallback callback) {
        this.cancelled = false;
        this.playerCounter = 0;
        this.cameraId = cameraId;
        this.listener = listener;
        this.callback = callback;
        playerCounter = isHost ? 0 : 1;
    }

    public void start() {
        DeviceUtils.init();
        final GetVideoPlayerTask task = this;
        new Thread(new Runnable() {

            @Override
            public void run() {
                boolean dispatch = false;
                // wait until a player slot of this counter type is free or the task is cancelled
                while (true) {
                    synchronized (VideoPlayer.lock) {
                        if (!task.cancelled) {
                            Logger.info(tag,
                                    "current player counter: " + VideoPlayer.lock.getCount(task.playerCounter));
                            if (VideoPlayer.lock.getCount(task.playerCounter) <= 0) {
                                try {
                                    Logger.info(tag, "wait start");
                                    // An interrupt is only logged, and the loop then checks the
                                    // slot count again.
                                    VideoPlayer.lock.wait();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                Logger.info(tag, "wait end");
                                continue;
                            }
                            VideoPlayer.lock.decrement(task.playerCounter);
                            Logger.info(tag, "dispatch success, left" + VideoPlayer.lock.getCount(task.playerCounter));
                            dispatch = true;
                        }
                        break;
                    }
                }
                // Checks cancellation again under the lock, so a cancel that lands after the take
                // stops the callback and gives the slot that was taken back.
                synchronized (VideoPlayer.lock) {
                    if (!task.cancelled && dispatch) {
                        Logger.info(tag, "GetVideoPlayerTask start");

                        VideoPlayer vp = new VideoPlayer(task.listener);
                        vp.cameraId = task.cameraId;
                        vp.autoPlay = true;
                        vp.closeFlags = task.playerCounter;
                        // Live video recorded from the player is muxed into the download folder.
                        if (AppConfig.manualRecordEnabled) {
                            vp.mediaUrl = StoragePaths.getDownloadPath();
                        }
                        Logger.info(tag, "GetVideoPlayerTask end, invoke callback, player = " + vp);
                        // The callback runs on this worker thread while the counter lock is held.
                        task.callback.onVideoViewReady(vp, task);
                    } else {
                        Logger.info(tag, String.format("GetVideoPlayerTask end, cancel=[%s], dispatch=[%s]",
                                task.cancelled, dispatch));
                        if (dispatch) {
                            VideoPlayer.lock.increment(task.playerCounter);
                            VideoPlayer.lock.notifyAll();
                        }
                    }
                }
            }
        }, "GetVideoPlayerTask").start();
    }

    public void cancel() {
        synchronized (VideoPlayer.lock) {
            cancelled = true;
            // notifyAll wakes every waiter, so this task's thread sees the cancellation.
            VideoPlayer.lock.notifyAll();
        }
        Logger.info(tag, "GetVideoPlayerTask user canceled the process");
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
