/*
 * Sends CoreCloudAPI.requestCheckCode in the background with only the phone number and type. The
 * password stays in a field, and on the main thread the listener gets the raw result plus both
 * strings.
 */
package com.arcsoft.privarex.account;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.coreapi.sdk.CoreCloudAPI;

/**
 * Asks the cloud to send a check code to a phone number, for sign-up (type 1), a password reset
 * (type 2) or binding the number (type 3). The password typed so far is not sent; it is handed
 * back to the listener with the phone number so that the next step can keep it.
 */
public class CheckCodeTask extends BackgroundTask<Void, Void, Integer>
{
    private final String phone;

    /**
     * Held only to be echoed to the listener. It never reaches the cloud call or the log.
     */
    private final String password;

    private final int type;

    private final CheckCodeListener listener;

    public CheckCodeTask(String phone, String password, int type, CheckCodeListener listener)
    {
        this.phone = phone;
        this.password = password;
        this.type = type;
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(Void... params)
    {
        Logger.debug("CheckCodeTask", String.format("Request check code start, phone=[%s], type=[%s]", phone, type));

        int ret = CoreCloudAPI.getInstance().requestCheckCode(phone, type);

        Logger.debug("CheckCodeTask", String.format("Request check code end, ret=[%s]", ret));
        return Integer.valueOf(ret);
    }

    @Override
    protected void onPostExecute(Integer result)
    {
        // With no listener the request is still sent, and its outcome is lost.
        if (listener != null)
        {
            listener.onCheckCodeResult(result, phone, password);
        }
    }
}
