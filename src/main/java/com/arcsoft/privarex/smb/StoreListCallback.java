/*
 * Receives the store list response that StoreListTask loads, including its result code.
 */
package com.arcsoft.privarex.smb;

import com.arcsoft.esd.Ret_GetStoreList;

public interface StoreListCallback {
    void onResult(Ret_GetStoreList ret);
}
