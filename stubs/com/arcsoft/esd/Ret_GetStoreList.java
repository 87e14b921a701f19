package com.arcsoft.esd;

/**
 * Stands in for the maker's {@code com.arcsoft.esd.Ret_GetStoreList} struct (store account service
 * of the native libESD). The return code and a company's stores.
 */
public class Ret_GetStoreList {
    public int ret;
    public SMBCompanyInfo[] storeList;
}
