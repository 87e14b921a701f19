package com.arcsoft.privarex;

import com.arcsoft.privarex.utils.DeviceUtils;

/**
 * Hands out a VideoPlayer on a background thread once a slot is free in the shared
 * VideoPlayer.counter. Hosts use counter type 0 and others type 1.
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

    public GetVideoPlayerTask(String cameraId, boolean isHost, PlayerListener listener, PlayerCallback callback) {
        this.cancelled = false;
        this.playerCounter = 0;
        this.cameraId = cameraId;
        this.listener = listener;
        this.callback = callback;
        playerCounter = isHost ? 0 : 1;
    }

    public void start3() {
        DeviceUtils.init();
        final GetVideoPlayerTask task = this;
        new Thread(new Runnable() {

            @Override
            public void run() {
                boolean dispatch = false;
                // wait until a player slot of this counter type is free or the task is cancelled
                while (true) {
                    synchronized (VideoPlayer.counter) {
                        if (!task.cancelled) {
                            Logger.info(tag,
                                    "current player counter: " + VideoPlayer.counter.remaining(task.playerCounter));
                            if (VideoPlayer.counter.remaining(task.playerCounter) <= 0) {
                                try {
                                    Logger.info(tag, "wait start");
                                    // An interrupt is only logged, and the loop then checks the
                                    // slot count again.
                                    VideoPlayer.counter.wait();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                Logger.info(tag, "wait end");
                                continue;
                            }
                            VideoPlayer.counter.take(task.playerCounter);
                            Logger.info(tag, "dispatch success, left" + VideoPlayer.counter.remaining(task.playerCounter));
                            dispatch = true;
                        }
                        break;
                    }
                }
                // Checks cancellation again under the lock, so a cancel that lands after the take
                // stops the callback. The slot that was taken is not given back here.
                synchronized (VideoPlayer.counter) {
                    if (!task.cancelled && dispatch) {
                        Logger.info(tag, "GetVideoPlayerTask start");

                        VideoPlayer vp = new VideoPlayer(task.listener);
                        vp.cameraId = task.cameraId;
                        vp.autoPlay = true;
                        vp.playerIndex = task.playerCounter;
                        Logger.info(tag, "GetVideoPlayerTask end, invoke callback, player = " + vp);
                        // The callback runs on this worker thread while the counter lock is held.
                        task.callback.onPlayerReady(vp, task);
                    } else {
                        Logger.info(tag, String.format("GetVideoPlayerTask end, cancel=[%s], dispatch=[%s]",
                                task.cancelled, dispatch));
                    }
                }
            }
        }, "GetVideoPlayerTask").start();
    }

    public void cancel() {
        synchronized (VideoPlayer.counter) {
            cancelled = true;
            // notify wakes only one waiter, which may belong to another task.
            VideoPlayer.counter.notify();
        }
        Logger.info(tag, "GetVideoPlayerTask user canceled the process");
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
