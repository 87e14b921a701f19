package com.arcsoft.esd;

/**
 * Stands in for the maker's {@code com.arcsoft.esd.Ret_ShareDevice} struct (device and service SDK,
 * native libESD). The answer of the {@link LeCam} share calls.
 */
public class Ret_ShareDevice {
    public int ret;
    public int jniDataID;
    public ShareDeviceInfo[] shareDevices;
}
