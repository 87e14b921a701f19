/*
 * Runs one subscribe or unsubscribe call. The Boolean passed to execute chooses which,
 * doInBackground sends it through CoreCloudAPI.subscribe, and onPostExecute forwards the code.
 */
package com.arcsoft.privarex.account;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.coreapi.sdk.CoreCloudAPI;

/**
 * Subscribes the signed-in account to the newsletter, or unsubscribes it, as the single Boolean
 * parameter says, and reports the raw return code to the callback.
 */
public class SubscribeTask extends BackgroundTask<Boolean, Void, Integer>
{
    private final SubscribeCallback callback;

    public SubscribeTask(SubscribeCallback callback)
    {
        this.callback = callback;
    }

    @Override
    protected Integer doInBackground(Boolean... params)
    {
        // The task must be run with at least one non-null Boolean. With no argument this throws
        // ArrayIndexOutOfBoundsException, and with null it throws NullPointerException while
        // unboxing. Extra arguments are ignored.
        boolean subscribe = params[0].booleanValue();
        Logger.debug("SubscribeTask", String.format("Subscribe start, subscribe=[%s]", subscribe));

        int ret = CoreCloudAPI.getInstance().subscribe(subscribe);

        Logger.debug("SubscribeTask", String.format("Subscribe end, ret=[%s]", ret));
        return Integer.valueOf(ret);
    }

    @Override
    protected void onPostExecute(Integer result)
    {
        if (callback != null)
        {
            callback.onSubscribeResult(result);
        }
    }
}
