/*
 * Restarts playback at clipIndex on a background thread, then posts message 9 to the activity's
 * handler on success or 10 on failure, skipping the post when the handler is null.
 */
package com.arcsoft.privarex.videoedit;

public final class EffectApplyThread extends Thread
{
	final VideoEditActivity activity;
	public int clipIndex;
	

	protected EffectApplyThread(VideoEditActivity activity)
    {
    	clipIndex = -1;
    	this.activity = activity;
    }

	public void run()
    {
        if(activity.restartPlay(clipIndex))
        {
        	if (activity.handler != null)
            	activity.handler.sendEmptyMessage(9);
        } else
        {
        	if (activity.handler != null)
				activity.handler.sendEmptyMessage(10);
        }
    }
	
}
