package com.arcsoft.esd;

/**
 * Stands in for the maker's {@code com.arcsoft.esd.LECAM_RelayIPInfo} struct (device and service
 * SDK, native libESD). A relay that a camera streams through.
 */
public class LECAM_RelayIPInfo {
    public String deviceId = "";
    public String channelName = "";
    public String relayHost = "";
    public String relayPort = "";
}
