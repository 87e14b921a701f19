package com.arcsoft.esd;

/**
 * Stands in for the maker's {@code com.arcsoft.esd.Ret_GetServicePurList} struct (device and
 * service SDK, native libESD). The answer of {@link LeCam#GetServicePurchaseList}.
 */
public class Ret_GetServicePurList {
    public int ret;
    public ServicePurInfo[] servicePurList;
}
