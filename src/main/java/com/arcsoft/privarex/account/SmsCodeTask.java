/*
 * Calls sendActivation for one account in the background and hands its return code to the listener
 * from onPostExecute; nothing in between reads or changes it.
 */
package com.arcsoft.privarex.account;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.coreapi.sdk.CoreCloudAPI;

/**
 * Asks the cloud to send the activation message of an account again and reports the raw return
 * code to the listener.
 */
public class SmsCodeTask extends BackgroundTask<Void, Void, Integer>
{
    private final String account;

    private final SmsCodeListener listener;

    public SmsCodeTask(String account, SmsCodeListener listener)
    {
        this.account = account;
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(Void... params)
    {
        Logger.debug("SmsCodeTask", String.format("Send activation start, account=[%s]", account));

        // The code is passed on untouched; the listener decides what every value means, 0
        // included.
        int ret = CoreCloudAPI.getInstance().sendActivation(account);

        Logger.debug("SmsCodeTask", String.format("Send activation end, ret=[%s]", ret));
        return Integer.valueOf(ret);
    }

    @Override
    protected void onPostExecute(Integer result)
    {
        if (listener != null)
        {
            // With a null listener the result is dropped.
            listener.onResult(result);
        }
    }
}
