package com.arcsoft.esd;

/**
 * Stands in for the maker's {@code com.arcsoft.esd.ShareDeviceInfo} struct (device and service SDK,
 * native libESD). One share of a camera; errorCode is 0 when this share was made.
 */
public class ShareDeviceInfo {
    public String deviceId = "";
    public String deviceName = "";
    public String shareId = "";
    public String mobile = "";
    public int errorCode;
}
