package com.arcsoft.esd;

/**
 * Stands in for the maker's {@code com.arcsoft.esd.SETTING_DeviceLensPTZ} struct (device and
 * service SDK, native libESD). Whether a camera returns to its saved position (pan, tilt, zoom), and
 * after how many seconds (0 means the default).
 */
public class SETTING_DeviceLensPTZ {
    public boolean status;
    public int time;
    public int pan;
    public int tilt;
    public int zoom;
}
