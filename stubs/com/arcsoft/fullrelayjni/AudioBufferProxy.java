package com.arcsoft.fullrelayjni;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stands in for the maker's talk-back audio SDK {@code com.arcsoft.fullrelayjni.AudioBufferProxy}
 * (libaudiobuffer), which records the microphone into a buffer that a relay or P2P buffer sends to
 * the camera. It keeps the buffers opened; calls on a buffer that is not open fail. Nothing is
 * recorded here, so the level it reports is 0 dB.
 */
public class AudioBufferProxy {

    /** The version shown in the app's debug information: this stand-in's. */
    public static String AM_Audio_Buffer_Get_Version() {
        return "in-memory stand-in";
    }


    private static final AtomicLong lastHandle = new AtomicLong();
    /** Handles of the open audio buffers. */
    private static final Set<Long> open = Collections.newSetFromMap(new ConcurrentHashMap<Long, Boolean>());

    /** Opens an audio buffer with the given sample rate and codec (FourCC); returns its handle. */
    public long AM_Audio_Buffer_Init(String pluginPath, int sampleRate, long codec) {
        long handle = lastHandle.incrementAndGet();
        open.add(handle);
        return handle;
    }

    public long AM_Audio_Buffer_Start(long handle, String reserved, long audioSession) {
        return open.contains(handle) ? 0 : -1;
    }

    public long AM_Audio_Buffer_Stop(long handle) {
        return open.contains(handle) ? 0 : -1;
    }

    public long AM_Audio_Buffer_Uninit(long handle) {
        return open.remove(handle) ? 0 : -1;
    }

    public long AM_Audio_Buffer_Get_Recorder_Audio_Decibel(long handle) {
        return 0;
    }
}
