/*
 * Fetches the store list for a company, store type and store id. loadStoreList logs the three
 * values and returns the response of GetStoreList. notifyResult logs its code and list length
 * before passing the response to the callback, if any.
 */
package com.arcsoft.privarex.smb;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.esd.CloseliSMB;
import com.arcsoft.esd.Ret_GetStoreList;

/**
 * <br>
 <b>功能：</b>拉取子店list<br>
 */
public class StoreListTask extends BackgroundTask {
    private StoreListCallback callback;
    private int companyId;
    private int storeType;
    private int storeId;
    private static final String TAG = StoreListTask.class.getSimpleName();

    public StoreListTask(int companyId, int storeType, int storeId, StoreListCallback callback) {
        this.companyId = companyId;
        this.storeType = storeType;
        this.storeId = storeId;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        Logger.info(TAG, "onPreExecute");

    }

    @Override
    protected Object doInBackground(Object[] params) {

        // The Void[] cast requires params to be a Void array or null.
        Ret_GetStoreList ret = loadStoreList((Void[]) params);
        return ret;
    }

    @Override
    protected void onPostExecute(Object result) {
        Ret_GetStoreList ret = (Ret_GetStoreList) result;
        notifyResult(ret);
    }

    protected Ret_GetStoreList loadStoreList(Void... params) {
        Logger.info(TAG, String.format("doInBackground, company=[%s], tpye=[%s], id=[%s]", companyId, storeType,
                storeId));
        return CloseliSMB.GetStoreList(companyId, storeType, storeId);
    }

    protected void notifyResult(Ret_GetStoreList ret) {
        // The response must be non-null because its fields are read here, and a null storeList is
        // logged as length null.
        Logger.info(TAG,
                String.format("onPostExecute, ret=[%s], length=[%s]", ret.ret, ret.storeList != null ? ret.storeList.length : null));
        if (callback != null) {
            callback.onResult(ret);
        }

    }

}
