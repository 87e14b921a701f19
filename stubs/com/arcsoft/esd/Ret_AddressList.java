package com.arcsoft.esd;

/**
 * Stands in for the maker's {@code com.arcsoft.esd.Ret_AddressList} struct (store account service
 * of the native libESD). The return code and the names of a level of districts.
 */
public class Ret_AddressList {
    public int ret;
    public String[] addressList;
}
