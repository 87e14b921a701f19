/*
 * Sends one setVip request with a fresh CoreVipManagementParam in the background, then hands the
 * code and that same object to the callback.
 */
package com.arcsoft.privarex.account;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.coreapi.sdk.CoreCloudAPI;
import com.arcsoft.coreapi.sdk.CoreCloudDef;

/**
 * Asks the cloud for a VIP number for the signed-in account and reports the raw return code to the
 * callback.
 */
public class VipManagementTask extends BackgroundTask<Void, Void, Integer>
{
    private final VipManagementCallback callback;

    /**
     * Created with the task and handed to setVip without changes. The callback gets this same
     * instance, with whatever setVip wrote into it, even when the code is non-zero.
     */
    private final CoreCloudDef.CoreVipManagementParam param = new CoreCloudDef.CoreVipManagementParam();

    public VipManagementTask(VipManagementCallback callback)
    {
        this.callback = callback;
    }

    @Override
    protected Integer doInBackground(Void... params)
    {
        int ret = CoreCloudAPI.getInstance().setVip(param);

        Logger.debug("VipManagementTask", String.format("Set VIP end, ret=[%s]", ret));
        return Integer.valueOf(ret);
    }

    @Override
    protected void onPostExecute(Integer result)
    {
        if (callback != null)
        {
            callback.onVipResult(result, param);
        }
    }
}
