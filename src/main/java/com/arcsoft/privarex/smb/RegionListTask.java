/*
 * Loads one level of the region list for the current store. loadAddressList picks the province,
 * city or county query from scope. notifyResult logs the code and list length before passing the
 * response to the callback. The store id is read from SmbManager when the query runs, not when the
 * task is built.
 */
package com.arcsoft.privarex.smb;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.esd.CloseliSMB;
import com.arcsoft.esd.Ret_AddressList;

/**
 * <br>
 <b>功能：</b>取行政区列表<br>
 * <b>用法：</b>scope设置不同级别, 2：省级 3：市级 4：区县级, 其它按省级查询<br>
 */
public class RegionListTask extends BackgroundTask {
    private DistrictQuery callback;
    /**
     * The -1 default is always replaced by the constructor argument.
     */
    private int parentId = -1;
    private int scope;
    private static final String TAG = RegionListTask.class.getSimpleName();

    public RegionListTask(int scope, int parentId, DistrictQuery callback) {
        this.callback = callback;
        this.scope = scope;
        this.parentId = parentId;
    }

    @Override
    protected void onPreExecute() {
        Logger.info(TAG, "onPreExecute");
    }

    @Override
    protected Object doInBackground(Object[] params) {
        Ret_AddressList ret = loadAddressList((Void[]) params);
        return ret;
    }

    @Override
    protected void onPostExecute(Object result) {
        Ret_AddressList ret = (Ret_AddressList) result;
        notifyResult(ret);
    }

    protected Ret_AddressList loadAddressList(Void... params) {
        Logger.info(TAG, String.format("doInBackground, scope=[%s], parent=[%s]", scope, parentId));

        // Scope 3 or 4 lists the cities or counties under parentId. Scope 2 and any other value,
        // such as 0 or 5, list provinces and ignore parentId.
        if (scope == 2) {
            return CloseliSMB.GetProvinceList(SmbManager.getInstance().getCurrentStoreId(), 2);
        } else if (scope == 3) {
            return CloseliSMB.GetCityList(SmbManager.getInstance().getCurrentStoreId(), parentId, 2);
        } else if (scope == 4) {
            return CloseliSMB.GetCountyList(SmbManager.getInstance().getCurrentStoreId(), parentId, 2);
        } else {
            return CloseliSMB.GetProvinceList(SmbManager.getInstance().getCurrentStoreId(), 2);
        }

    }

    protected void notifyResult(Ret_AddressList ret) {
        // ret must be non-null, and a null address list is logged as size null.
        Logger.info(TAG, String.format("onPostExecute, ret=[%s], size=[%s]", ret.ret,
                ret.addressList != null ? ret.addressList.length : null));
        if (callback != null) {
            callback.onResult(ret);
        }
    }

}
