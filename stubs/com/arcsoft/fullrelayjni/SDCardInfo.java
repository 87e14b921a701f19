package com.arcsoft.fullrelayjni;

/**
 * Stands in for the maker's relay SDK struct holder {@code com.arcsoft.fullrelayjni.SDCardInfo}: the
 * camera SD card usage that {@link TCPBufferProxy#AM_Tcp_Buffer_Query_SDCardInfo} fills.
 */
public class SDCardInfo {

    /** Free and total size of the camera's SD card. */
    public static class SDCardUsage {
        public long freesize;
        public long totalsize;
    }
}
