package com.arcsoft.esd;

/**
 * Stands in for the maker's {@code com.arcsoft.esd.Ret_GetRelayIPList} struct (device and service
 * SDK, native libESD). The answer of {@link LeCam#GetRelayIPList}.
 */
public class Ret_GetRelayIPList {
    public int ret;
    public LECAM_RelayIPList info;
}
