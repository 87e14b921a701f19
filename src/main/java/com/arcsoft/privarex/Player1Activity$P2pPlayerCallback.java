/*
 * Callback for a ready P2P renderer. If the current request was cancelled, it only clears
 * videoPlayerTask. Otherwise it queues ReadyTask at the front of the handler, which carries the
 * token for the staleness check.
 */
package com.arcsoft.privarex;

class Player1Activity$P2pPlayerCallback implements PlayerCallback
{
	final Player1Activity activity;

    Player1Activity$P2pPlayerCallback(Player1Activity activity)
    {
		this.activity = activity;
    }

    @Override
    public void onVideoViewReady(VideoRenderer player, Object requestToken)
    {
		if ((activity.videoPlayerTask != null) && (activity.videoPlayerTask.isCancelled()))
		{
			activity.videoPlayerTask = null;
		}
		else {
			activity.handler.postAtFrontOfQueue(new Player1Activity$P2pPlayerCallback$ReadyTask(this, player, requestToken));
		}
    }
}
