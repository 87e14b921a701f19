/*
 * Receives the address list response that RegionListTask loads, including its result code.
 */
package com.arcsoft.privarex.smb;

import com.arcsoft.esd.Ret_AddressList;

/**
 * <br>
 <b>功能：</b>地区列表回调数据<br>
 * <b>用法：</b>实现后onResult传入数据<br>
 */
public interface DistrictQuery {
    void onResult(Ret_AddressList ret);
}
