/*
 * Renderer-ready callback for the full-relay path. A cancelled current request only clears
 * videoPlayerTask. Otherwise ReadyTask is posted to the front of the handler queue with the token
 * for its staleness check.
 */
package com.arcsoft.privarex;

import android.content.Context;

class Player1Activity$RelayPlayerCallback implements PlayerCallback
{
	final Player1Activity activity;
	/**
	 * Context passed on to FullRelayProxy in ReadyTask.
	 */
	final Context context;

    Player1Activity$RelayPlayerCallback(Player1Activity activity, Context context)
    {
		this.activity = activity;
		this.context = context;
    }

    @Override
    public void onVideoViewReady(VideoRenderer player, Object requestToken)
    {
		if ((activity.videoPlayerTask != null) && (activity.videoPlayerTask.isCancelled())) {
			activity.videoPlayerTask = null;
		} else {
			activity.handler.postAtFrontOfQueue(new Player1Activity$RelayPlayerCallback$ReadyTask(this, player, requestToken));
		}
    }
}
