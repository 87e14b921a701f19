/*
 * Stops and releases a camera player, uninitialises its relay proxy and releases its recorder,
 * skipping any that are null. When asked to, it then adds one to the count for its slot in
 * VideoPlayer.lock and wakes one waiter on that lock. The completion callback always runs last, on
 * whichever thread ran close.
 */
package com.arcsoft.privarex;

import com.arcsoft.MediaPlayer.CameraPlayer;
import com.arcsoft.privarex.player.FullRelayProxy;
import com.arcsoft.privarex.player.Mp4Recorder;

/**
 * Tears down a player, its proxy and its recorder, either on a background thread via start or on
 * the caller's thread via close.
 */
class CameraPlayerCloser {
	private final CameraPlayer player;
	private final FullRelayProxy proxy;
	private final Mp4Recorder listener;
	private final boolean waitForRelease;
	private final int slot;
	private final CloseCallback completion;
	
	public CameraPlayerCloser(CameraPlayer player, FullRelayProxy proxy, Mp4Recorder listener, boolean waitForRelease, int slot, CloseCallback completion) {
		this.player = player;
		this.proxy = proxy;
		this.listener = listener;
		this.waitForRelease = waitForRelease;
		this.slot = slot;
		this.completion = completion;
	}
	
    public void start() {
        Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				close();
		    	return;
			}
        }, "CloseVideoPlayerTask");
        thread.start();
        return;
    }
    
    final void close() {
    	Logger.debug("AMMFVideoPlayer", "testplayer close 1");

    	Logger.info("AMMFVideoPlayer", "CloseVideoPlayerTask all over 1");
        
        if (player != null) {
        	CameraPlayer cp = player;

            Logger.info("AMMFVideoPlayer", String.format(
                    "CloseVideoPlayerTask doInBackground start, CameraPlayer=[%s], proxy=[%s]",
                    cp, proxy));

            // The player is stopped before it is released.
            cp.stop();
            Logger.info("AMMFVideoPlayer", "player stop");

            cp.release();
            Logger.info("AMMFVideoPlayer", "player release");
        }
        
        if (proxy != null) {
            proxy.uninit();
            Logger.info("AMMFVideoPlayer", "mProxy.uninit() stop end");
        }
        if (listener != null) {
            listener.release();
        }

        // The count is raised and notify is called while holding the lock's monitor, which notify
        // requires. Only one waiting thread is woken.
        if (waitForRelease) {
            Logger.info("AMMFVideoPlayer", "CloseVideoPlayerTask all over 2");
            
            synchronized(VideoPlayer.lock) {
                Logger.info("AMMFVideoPlayer",
                        "CloseVideoPlayerTask all over 3 = " + VideoPlayer.lock.getCount(slot));
                VideoPlayer.lock.increment(slot);
                Logger.info("AMMFVideoPlayer",
                        "CloseVideoPlayerTask all over 4 = " + VideoPlayer.lock.getCount(slot));
                VideoPlayer.lock.notify();
            }
        }

        Logger.debug("AMMFVideoPlayer", "testplayer close 2");
        // Runs after every release step, so the callback can assume the player, proxy and recorder
        // are torn down.
        this.completion.onComplete();
    }
}
