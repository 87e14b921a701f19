/*
 * A Worker that GetDevicePreviewManager runs for one camera srcId in device-preview mode. run logs
 * a start line and an end line for the srcId. cancel ends any P2P session and wakes threads
 * waiting on the task's lock.
 */
package com.arcsoft.privarex.device;

import android.content.Context;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.Worker;
import com.arcsoft.p2p.P2PWrapper;

public class DevicePreviewTask implements Worker {

	private final String TAG = "GetDevicePreviewTask";

	private Context context;
	private P2PWrapper p2pWrapper;

	private String srcId;
	private boolean stopped = false;
	/**
	 * A value of -1 means no session; cancel calls Stop only for values above zero.
	 */
	private long sessionId = -1;

	private Object lock = new Object();

	public DevicePreviewTask(Context context, P2PWrapper p2pWrapper, String srcId) {
		this.context = context;
		this.p2pWrapper = p2pWrapper;
		this.srcId = srcId;
	}

	@Override
	public void prepare() {
		// Clears the stopped flag so that a task cancelled earlier can be executed again.
		stopped = false;
	}

	@Override
	public void run() {
		Logger.info(TAG, "GetDevicePreviewTask start, srcId=" + srcId);

		Logger.error(TAG, "GetDevicePreviewTask stopped, srcId=" + srcId);
	}

	@Override
	public String getName() {
		return srcId;
	}

	@Override
	public String getId() {
		return "";
	}

	@Override
	public void cancel() {
		if (p2pWrapper != null && sessionId > 0) {
			p2pWrapper.Stop(sessionId);
		}

		// Set before notifyAll, so woken waiters see the task as stopped.
		stopped = true;

		// wake up anything waiting on the lock now that the task is stopped
		try {
			synchronized (lock) {
				lock.notifyAll();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
