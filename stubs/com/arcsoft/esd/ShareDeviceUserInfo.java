package com.arcsoft.esd;

/**
 * Stands in for the maker's {@code com.arcsoft.esd.ShareDeviceUserInfo} struct (device and service
 * SDK, native libESD). A user a camera is shared with.
 */
public class ShareDeviceUserInfo {
    public String deviceId = "";
    public String deviceName = "";
    public String shareId = "";
    public String userEmail = "";
}
