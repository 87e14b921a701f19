package com.arcsoft.esd;

/**
 * Stands in for the maker's {@code com.arcsoft.esd.SETTING_MotionRegionInfo} struct (device and
 * service SDK, native libESD). One motion region of a camera.
 */
public class SETTING_MotionRegionInfo {
    public int ID;
    public int left;
    public int top;
    public int right;
    public int bottom;
    public int sensitivity;
    public boolean enable;
}
