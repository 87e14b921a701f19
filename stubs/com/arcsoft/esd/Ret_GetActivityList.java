package com.arcsoft.esd;

/**
 * Stands in for the maker's {@code com.arcsoft.esd.Ret_GetActivityList} struct (device and service
 * SDK, native libESD). The answer of {@link LeCam#GetActivityList}.
 */
public class Ret_GetActivityList {
    public int ret;
    public ActivityInfo[] activityList;
}
