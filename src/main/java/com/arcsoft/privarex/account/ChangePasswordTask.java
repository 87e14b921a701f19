/*
 * Calls CoreCloudAPI.resetPassword on a background thread with the phone number, new password and
 * check code. The integer it returns goes to the callback on the main thread, and no code is
 * interpreted here.
 */
package com.arcsoft.privarex.account;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.coreapi.sdk.CoreCloudAPI;

/**
 * Sets a new password for the account of a phone number with the check code sent to that number,
 * and reports the raw return code to the callback.
 */
public class ChangePasswordTask extends BackgroundTask<Void, Void, Integer>
{
    private final String phone;

    private final String newPassword;

    private final String checkCode;

    private final ChangePasswordCallback callback;

    public ChangePasswordTask(String phone, String newPassword, String checkCode,
            ChangePasswordCallback callback)
    {
        this.phone = phone;
        this.newPassword = newPassword;
        this.checkCode = checkCode;
        this.callback = callback;
    }

    @Override
    protected Integer doInBackground(Void... params)
    {
        // The password and the check code are not logged.
        Logger.debug("ChangePasswordTask", String.format("Reset password start, phone=[%s]", phone));

        // This is a blocking cloud call, which is why it runs in doInBackground and not in
        // onPostExecute.
        int ret = CoreCloudAPI.getInstance().resetPassword(phone, newPassword, checkCode);

        Logger.debug("ChangePasswordTask", String.format("Reset password end, ret=[%s]", ret));
        return Integer.valueOf(ret);
    }

    @Override
    protected void onPostExecute(Integer result)
    {
        // A null callback is allowed. The reset still runs and its result is dropped.
        if (callback != null)
        {
            callback.onChangePasswordResult(result);
        }
    }
}
