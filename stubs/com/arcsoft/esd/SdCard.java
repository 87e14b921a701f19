package com.arcsoft.esd;

/**
 * Stands in for the maker's {@code com.arcsoft.esd.SdCard} struct (device and service SDK, native
 * libESD). A camera's SD card state.
 */
public class SdCard {
    public int status;
    public int recordModel;
}
