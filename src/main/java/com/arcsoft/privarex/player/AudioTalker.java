/*
 * Wraps one native audio buffer used to send talk audio. The buffer is created once by initialize,
 * driven by start and stop, queried by getDecibel, and freed by uninit. The handle from getHandle
 * is what a relay connection attaches as its audio source. Each call checks for both the proxy and
 * a non-zero handle, so a call out of order only logs a warning and, for getDecibel, returns 0.
 */
package com.arcsoft.privarex.player;

import android.media.audiofx.AcousticEchoCanceler;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.fullrelayjni.AudioBufferProxy;

public class AudioTalker {
    /**
     * Read once, when the class is initialised, so a later change to
     * AppConfig.useHighSampleRateAudio does not affect instances created after it.
     */
    private static boolean fixedSampleRate = AppConfig.useHighSampleRateAudio;
    final private String tag = "AudioTalker";
    private long bufferHandle;
    private AudioBufferProxy audioBufferProxy;

    private AcousticEchoCanceler echoCanceler = null;
    private long reserved = 0;

    static {
        // Runs on first use of the class, so the native libraries are loaded before any proxy
        // call.
        DeviceUtils.loadLibrary("audiobuffer");
        DeviceUtils.loadLibrary("mv3_mediarecorder");
    }

    public void initialize(CameraInfo info, String path) {
        Logger.info(tag, "AudioTalk init enter: " + path);
        // A second initialize while the proxy exists is a no-op and keeps the first handle; after
        // uninit nulls the proxy, a new buffer is created.
        if (audioBufferProxy == null) {
            audioBufferProxy = new AudioBufferProxy();

            // the last argument is the codec's FourCC
            if (AppConfig.useNarrowbandAudio) {
                // The settings are checked in order: narrowband wins over the fixed rate, and the
                // camera's stream type is read only when neither is set.
                bufferHandle = audioBufferProxy.AM_Audio_Buffer_Init(path, 8000, 1634562670L);
            }
            else if (fixedSampleRate) {
                bufferHandle = audioBufferProxy.AM_Audio_Buffer_Init(path, 48000, 1633772320L);
            }
            else {
                // For example, with both flags off, stream type 2 gets 8000 Hz and any other type
                // gets 16000 Hz.
                if (info.getStreamType() == 2) {
                    bufferHandle = audioBufferProxy.AM_Audio_Buffer_Init(path, 8000, 925970785L);
                } else {
                    bufferHandle = audioBufferProxy.AM_Audio_Buffer_Init(path, 16000, 926037536L);
                }
            }
            Logger.info(tag, "init AudioBufferHandle: " + bufferHandle);
        }
        Logger.info(tag, "AudioTalk leave");
    }

    public void uninit() {
        Logger.info(tag, "AudioTalk uninit enter");
        if (audioBufferProxy != null) {
            // A zero handle is treated as no native buffer, so there is nothing to release.
            if (bufferHandle != 0) {
                Logger.info(tag, "uninit AudioBufferHandle: " + bufferHandle);
                audioBufferProxy.AM_Audio_Buffer_Uninit(bufferHandle);
            }
            // The field bufferHandle keeps its old value, but every later call first checks that
            // the proxy is non-null and so skips it.
            audioBufferProxy = null;
        }
        Logger.info(tag, "AudioTalk uninit leave");
    }

    public void start(long sessionId) {
        Logger.info(tag, "AudioBufferProxy start enter");
        if (audioBufferProxy != null) {
            if (bufferHandle != 0) {
                Logger.info(tag, "start AudioBufferHandle: " + bufferHandle);
                Logger.debug(tag, "EchoCanceler getAudioOutputPointer():" + sessionId);

                // The session id goes to the native start call with null as its second argument;
                // the result is only logged.
                long result = audioBufferProxy.AM_Audio_Buffer_Start(bufferHandle, null, sessionId);
                Logger.info(tag, "AM_Audio_Buffer_Start: " + result);
            } else {
                Logger.warn(tag, "start AudioBufferHandle: " + bufferHandle);
            }
        } else {
            Logger.warn(tag, "AudioBufferProxy == null");
        }
        Logger.info(tag, "AudioBufferProxy start leave");
    }

    public void stop() {
        Logger.info(tag, "AudioBufferProxy stop enter");
        if (audioBufferProxy != null) {
            if (bufferHandle != 0) {
                Logger.info(tag, "stop AudioBufferHandle: " + bufferHandle);
                audioBufferProxy.AM_Audio_Buffer_Stop(bufferHandle);
            } else {
                Logger.warn(tag, "stop AudioBufferHandle: " + bufferHandle);
            }
        } else {
            Logger.warn(tag, "AudioBufferProxy == null");
        }
        Logger.info(tag, "AudioBufferProxy stop leave");
    }

    /**
     * Returns 0 when there is no proxy or handle, which a caller cannot tell apart from a real
     * reading of 0.
     */
    public long getDecibel() {
        Logger.info(tag, "getDecibel start enter");
        long result = 0;
        if (audioBufferProxy != null) {
            if (bufferHandle != 0) {
                Logger.info(tag, "start getDecibel: " + bufferHandle);
                result = audioBufferProxy.AM_Audio_Buffer_Get_Recorder_Audio_Decibel(bufferHandle);
            } else {
                Logger.warn(tag, "start getDecibel: " + bufferHandle);
            }
        } else {
            Logger.warn(tag, "getDecibelAudioBufferProxy == null");
        }
        Logger.info(tag, "getDecibel start leave");
        return result;
    }

    /**
     * Returns 0 before initialize, or when native init gave no buffer.
     */
    public long getHandle() {
        Logger.info(tag, "getAudioTalkerHandle: " + bufferHandle);
        return bufferHandle;
    }
}
