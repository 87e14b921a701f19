package com.arcsoft.esd;

/**
 * Stands in for the maker's {@code com.arcsoft.esd.SupportItem} struct (device and service SDK,
 * native libESD). Whether a camera supports one setting, and its key.
 */
public class SupportItem {
    public boolean support;
    public String supportKey = "";
}
