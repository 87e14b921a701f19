package com.arcsoft.ipcameratablet;

import android.text.TextUtils;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.cloud.CloudApi;
import com.arcsoft.privarex.utils.BackgroundTask;

class SearchDeviceTabletActivity$6 extends BackgroundTask {
    final SearchDeviceTabletActivity activity;
    boolean last = false;
    private Thread pollThread;

 @Override
 protected Object doInBackground(Object[] paramVarArgs)
  {
      return pollCameraList((Void[]) paramVarArgs);
  }

	@Override
	protected void onPostExecute(Object result) {
		finishPolling((Void) result);
	}
	
    SearchDeviceTabletActivity$6(SearchDeviceTabletActivity paramSearchDeviceTabletActivity)
    {
        super();
        activity = paramSearchDeviceTabletActivity;
    }

    protected Void pollCameraList(Void... paramVarArgs)
    {
        activity.pendingSrcId = CloudApi.queryDevice(((DeviceItem)activity.devices.get(0)).address);
        if (TextUtils.isEmpty(activity.pendingSrcId))
        {
            // Re-check the camera list every 10 seconds, for at most 5 minutes
            long l = 0L;
            Object localObject1 = new Object();
            while ((l < 300000L) && (!isCancelled()))
            {
                synchronized (localObject1)
                {
                    try
                    {
                        localObject1.wait(10000L);
                        checkCameraList();
                    }
                    catch (InterruptedException localInterruptedException)
                    {
                        localInterruptedException.printStackTrace();
                    }
                    l += 10000L;
                }
            }
        }
        return null;
    }

    protected void finishPolling(Void paramVoid)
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
        if ((flag) && (pollThread != null) && (pollThread.isAlive()))
        {
            pollThread.interrupt();
            pollThread = null;
        }
        if ((pollThread == null) || (!pollThread.isAlive()))
        {
            pollThread = new Thread(new SearchDeviceTabletActivity$6$1(this), "GetDeviceListFromPurchase");
            pollThread.start();
        }
    }
}
