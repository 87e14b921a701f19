/*
 * Asks UPNS how many messages exist for an app. The blocking call in getMessageCount hands its
 * result through onPostExecute, and the count goes with the return code to the optional callback.
 */
package com.arcsoft.privarex.upns;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.upns.Ret_GetMessageCount;
import com.arcsoft.upns.UPNS;

final class GetMessageCountTask extends BackgroundTask {
    private static final String TAG = "UPNSManager";

    final String appId;
    final UPNS upns;
    final ResultCallback callback;

    GetMessageCountTask(String appId, UPNS upns, ResultCallback callback) {
        super();
        this.appId = appId;
        this.upns = upns;
        this.callback = callback;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return getMessageCount((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onMessageCountReceived((Ret_GetMessageCount) result);
    }

    /**
     * The timeout of 30 is set on this task's client just before GetMessageCount.
     */
    protected Ret_GetMessageCount getMessageCount(Void... params){
        Logger.info(TAG, String.format("get message count start: %s", this.appId));
        upns.SetTimeout(30);
        Ret_GetMessageCount res = upns.GetMessageCount(appId);
        Logger.info(TAG, String.format("get message count result: code=%s,  count=%s, detail=%s, error=%s", res.iRetCode, res.iCount, res.strDetail, res.strError));
        return res;
    }

    /**
     * The count defaults to -1 and takes iCount only when the return code is 0, so any failure
     * shows up as -1. The value reaches the callback boxed as an Integer.
     */
    protected void onMessageCountReceived(Ret_GetMessageCount result) {
        int count = -1;
        if (result.iRetCode == 0) {
            count = result.iCount;
        }
        if (callback != null) {
            callback.onResult(result.iRetCode, count);
        }
        Logger.info(TAG, "get email list end");
    }
}
