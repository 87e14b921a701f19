/*
 * Runs a UPNS activity-list query in the background and hands the outcome to the callback.
 * doInBackground sets a timeout of 30 on the UPNS object, fetches and logs the list, and returns
 * the raw result. onPostExecute turns that result into a success flag (code 0), the code itself,
 * and a bundle holding the count. A null callback is allowed, and the result is then dropped.
 */
package com.arcsoft.privarex.upns;

import android.os.Bundle;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.upns.Ret_GetActivityList;
import com.arcsoft.upns.UPNS;

/**
 * Asks the push server for the alert activities of one camera and hands the callback the outcome.
 */
final class QueryActivityListTask extends BackgroundTask {
    private static final String TAG = "UPNSManager";

    final String srcId;
    final UPNS upns;
    final OnQueryActivityListCallback callback;

    QueryActivityListTask(String srcId, UPNS upns, OnQueryActivityListCallback callback) {
        super();
        this.srcId = srcId;
        this.upns = upns;
        this.callback = callback;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        Logger.info(TAG, String.format("query activity list start: %s", srcId));
        // The timeout is set on the UPNS object that was passed in, not per request.
        upns.SetTimeout(30);
        Ret_GetActivityList res = upns.GetActivityList(srcId);
        Logger.info(TAG, String.format("query activity list result: code=%s, count=%s, detail=%s, error=%s", res.iRetCode, res.iArrSize, res.strDetail, res.strError));
        return res;
    }

    @Override
    protected void onPostExecute(Object result) {
        Ret_GetActivityList res = (Ret_GetActivityList) result;
        Bundle data = new Bundle();
        // The count is added whatever the code, so on failure it holds whatever iArrSize the
        // result carries.
        data.putInt("count", res.iArrSize);
        if (callback != null) {
            callback.onResult(res.iRetCode == 0, res.iRetCode, data);
        }
    }
}
