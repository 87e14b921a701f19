package com.arcsoft.esd;

/**
 * Stands in for the maker's {@code com.arcsoft.esd.Ret_PrivateShareList} struct (device and service
 * SDK, native libESD). The answer of {@link LeCam#GetPrivateShareList}; shareUserList is null when
 * the call failed.
 */
public class Ret_PrivateShareList {
    public ShareDeviceUserInfo[] shareUserList;
}
