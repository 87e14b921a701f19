/*
 * Holds the source id, camera id and status for one camera status update, and start() launches a
 * background task that sends them.
 */
package com.arcsoft.privarex.tasks;

public class ActiveUpdate
{
	final String srcId;
	
	final int status;
	
	final String cameraId;
	
	final ActiveUpdateCallback callback;

	public ActiveUpdate(final String srcId, final String cameraId, final int status, final ActiveUpdateCallback callback)
	{
		this.srcId = srcId;
		this.status = status;
		this.cameraId = cameraId;
		this.callback = callback;
	}
	
	public void start()
	{
		new ActiveUpdateTask(this).execute();
	}
}
