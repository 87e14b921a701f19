package com.arcsoft.esd;

/**
 * Stands in for the maker's {@code com.arcsoft.esd.SETTING_MotionRegions} struct (device and
 * service SDK, native libESD). A camera's motion regions.
 */
public class SETTING_MotionRegions {
    public SETTING_MotionRegionInfo[] list;
}
