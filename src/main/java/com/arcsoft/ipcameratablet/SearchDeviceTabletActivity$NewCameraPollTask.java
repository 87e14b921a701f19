/*
 * Waits for a newly set-up camera to appear in the cloud. It first asks the cloud directly, using
 * the first found device's address. If that gives no id, a timed loop starts a camera-list check
 * every 10 seconds. However the loop ends, stopPolling sets last and runs one final check, and
 * only that check may report a timeout.
 */
package com.arcsoft.ipcameratablet;

import android.text.TextUtils;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.cloud.CloudApi;
import com.arcsoft.privarex.utils.BackgroundTask;

class SearchDeviceTabletActivity$NewCameraPollTask extends BackgroundTask {
    final SearchDeviceTabletActivity activity;
    boolean last = false;
    /**
     * At most one check thread is kept; a new one starts only when none is alive.
     */
    private Thread pollThread;

 @Override
 protected Object doInBackground(Object[] params)
  {
      return pollCameraList((Void[]) params);
  }

	@Override
	protected void onPostExecute(Object result) {
		finishPolling((Void) result);
	}
	
    SearchDeviceTabletActivity$NewCameraPollTask(SearchDeviceTabletActivity activity)
    {
        super();
        this.activity = activity;
    }

    protected Void pollCameraList(Void... params)
    {
        activity.pendingSrcId = CloudApi.queryDevice(activity.devices.get(0).address);
        if (TextUtils.isEmpty(activity.pendingSrcId))
        {
            // Re-check the camera list every 10 seconds, for at most 5 minutes
            long elapsed = 0L;
            Object lock = new Object();
            // Example: 300000 / 10000 gives 30 waits, so about 30 checks are made before the loop
            // ends. isCancelled is only tested between waits.
            while ((elapsed < 300000L) && (!isCancelled()))
            {
                synchronized (lock)
                {
                    try
                    {
                        lock.wait(10000L);
                        checkCameraList();
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                    elapsed += 10000L;
                }
            }
        }
        return null;
    }

    protected void finishPolling(Void result)
    {
        stopPolling();
    }

    @Override 
    protected void onCancelled()
    {
        stopPolling();
    }

    private void stopPolling()
    {
        last = true;
        checkCameraList();
    }

    private void checkCameraList()
    {
        Logger.info("SearchDeviceActivity", String.format("checkCameraListInThread, last=[%s]", new Object[] { Boolean.valueOf(last) }));
        boolean flag = last;
        // On the final check a thread that is still running is interrupted and dropped, so its
        // result is ignored and a fresh check takes its place.
        if ((flag) && (pollThread != null) && (pollThread.isAlive()))
        {
            pollThread.interrupt();
            pollThread = null;
        }
        if ((pollThread == null) || (!pollThread.isAlive()))
        {
            pollThread = new Thread(new SearchDeviceTabletActivity$NewCameraPollTask$CameraListCheckRunnable(this), "GetDeviceListFromPurchase");
            pollThread.start();
        }
    }
}
