package com.arcsoft.p2p;

/**
 * Stands in for the maker's P2P SDK struct {@code com.arcsoft.p2p.DeviceInfo}: a device's id and
 * name as the device picker lists them.
 */
public class DeviceInfo {
    public String devId;
    public String devName;
}
