/*
 * Turns the all-email setting on or off for one address. It uses the static UPNSManager.upns
 * client instead of one passed in. The blocking call runs in enableAllEmail, and its Result
 * reaches the optional callback as a bare return code.
 */
package com.arcsoft.privarex.upns;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.upns.Result;

final class EnableAllEmailTask extends BackgroundTask {
    private static final String TAG = "UPNSManager";

    final String email;
    final boolean enable;
    final ResultCallback callback;

    EnableAllEmailTask(String email, boolean enable, ResultCallback callback) {
        super();
        this.email = email;
        this.enable = enable;
        this.callback = callback;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return enableAllEmail((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onEnableAllEmailDone((Result) result);
    }

    /**
     * UPNSManager.upns must be non-null when this runs, or SetTimeout throws NullPointerException;
     * UpnsInitTask creates that instance. The timeout of 30 is set on the shared object, so it
     * also holds for other tasks that use it.
     */
    protected Result enableAllEmail(Void... params){
        Logger.info(TAG, String.format("enable all email start: %s, %s,", this.email, this.enable));
        UPNSManager.upns.SetTimeout(30);
        Result res = UPNSManager.upns.EnableAllEmail(email, enable);
        Logger.info(TAG, String.format("enable all email: code=%s, detail=%s, error=%s", res.iRetCode, res.strDetail, res.strError));
        return res;
    }

    protected void onEnableAllEmailDone(Result result) {
        Logger.info(TAG, "enable allemail end");
        if (callback != null) {
            callback.onResult(result.iRetCode, null);
        }
    }
}
