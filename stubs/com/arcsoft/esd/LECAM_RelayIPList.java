package com.arcsoft.esd;

/**
 * Stands in for the maker's {@code com.arcsoft.esd.LECAM_RelayIPList} struct (device and service
 * SDK, native libESD). The relays of the account's cameras, as {@link LeCam#GetRelayIPList} gives
 * them.
 */
public class LECAM_RelayIPList {
    public LECAM_RelayIPInfo[] list;
}
