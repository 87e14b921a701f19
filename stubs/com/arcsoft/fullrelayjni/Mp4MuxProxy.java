package com.arcsoft.fullrelayjni;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stands in for the maker's MP4 muxer {@code com.arcsoft.fullrelayjni.Mp4MuxProxy}
 * (libmv3_mediarecorder), which writes the frames the player hands it (through the handle from
 * {@link #AM_mp4mux_proxy_getcb}) into an MP4 file in the folder it is given. It keeps each muxer's
 * folder. The player stand-in decodes no frame, so no file is ever written and no length is
 * reported: stopping a recording yields no file ("") and no raw stream can be converted.
 */
public class Mp4MuxProxy {

    /** The muxer version shown in the app's debug information: this stand-in's. */
    public static String AM_mp4mux_Get_Version() {
        return "in-memory stand-in";
    }

    /** The muxer proxy version shown in the app's debug information: this stand-in's. */
    public static String AM_mp4mux_proxy_Get_Version() {
        return "in-memory stand-in";
    }


    private static final AtomicLong lastHandle = new AtomicLong();
    /** Open muxers by handle: the folder they record into. */
    private static final Map<Long, String> folders = new ConcurrentHashMap<Long, String>();

    public long AM_Mp4mux_Proxy_Init(int reserved) {
        long handle = lastHandle.incrementAndGet();
        folders.put(handle, "");
        return handle;
    }

    public void AM_mp4mux_proxy_setlibrary(long handle, String folder) {
        if (folders.containsKey(handle)) {
            folders.put(handle, folder);
        }
    }

    /** The handle the player writes frames to: the muxer's own, or 0 for an unknown muxer. */
    public long AM_mp4mux_proxy_getcb(long handle) {
        return folders.containsKey(handle) ? handle : 0;
    }

    /** Where the muxer reports the length recorded so far; nothing is recorded here. */
    public void SetTCPBufferCB(TCPBufferCallback callback) {
    }

    public void AM_mp4mux_proxy_startrecord(long handle) {
    }

    /** Returns the path of the file written; no frame came in, so none was. */
    public String AM_mp4mux_proxy_stoprecord(long handle) {
        return "";
    }

    public boolean AM_mp4mux_proxy_startraw2mp4(long handle, String inputPath, String outputPath) {
        return false;
    }

    public void AM_mp4mux_proxy_cancelraw2mp4(long handle) {
    }

    public void AM_mp4mux_proxy_uninit(long handle) {
        folders.remove(handle);
    }
}
