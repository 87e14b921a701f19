/*
 * Checks whether the all-email setting is on for one address, using the static UPNSManager.upns
 * client. The return code and the flag go to the optional callback.
 */
package com.arcsoft.privarex.upns;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.upns.Ret_AllEmailAvailable;

final class QueryAllEmailTask extends BackgroundTask {
    private static final String TAG = "UPNSManager";

    final String email;
    final ResultCallback callback;

    QueryAllEmailTask(String email, ResultCallback callback) {
        super();
        this.email = email;
        this.callback = callback;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return queryAllEmailEnabled((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onQueryAllEmailDone((Ret_AllEmailAvailable) result);
    }

    /**
     * UPNSManager.upns must be set first, otherwise SetTimeout throws NullPointerException.
     */
    protected Ret_AllEmailAvailable queryAllEmailEnabled(Void... params){
        Logger.info(TAG, String.format("query all email enable start: %s", this.email));
        UPNSManager.upns.SetTimeout(30);
        Ret_AllEmailAvailable res = UPNSManager.upns.IsAllEmailAvailable(email);
        Logger.info(TAG, String.format("enable all email: code=%s, enabled=%s, detail=%s, error=%s", res.iRetCode, res.bAllEmailAvailable, res.strDetail, res.strError));
        return res;
    }

    /**
     * The flag is passed as a boxed Boolean whatever the return code, so on a non-zero code it is
     * simply whatever the result object holds.
     */
    protected void onQueryAllEmailDone(Ret_AllEmailAvailable result) {
        Logger.info(TAG, "enable allemail end");
        if (callback != null) {
            callback.onResult(result.iRetCode, result.bAllEmailAvailable);
        }
    }
}
