package com.arcsoft.esd;

/**
 * Stands in for the maker's {@code com.arcsoft.esd.Ret_GetDeviceList} struct (device and service
 * SDK, native libESD). The answer of {@link LeCam#GetDeviceList}; deviceList is null when ret is
 * not 0.
 */
public class Ret_GetDeviceList {
    public int ret;
    public DeviceInfo[] deviceList;
}
