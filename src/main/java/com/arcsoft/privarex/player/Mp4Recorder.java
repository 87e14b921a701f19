/*
 * Drives a native MP4 muxer through one handle made by init and freed by release. Callers set the
 * output path with setLibraryPath, then pair startRecord and stopRecord, which tells a one-shot
 * listener the result. The same handle also runs raw-to-MP4 conversion. init must come first,
 * since every other method uses the proxy it creates.
 */
package com.arcsoft.privarex.player;

import android.text.TextUtils;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.fullrelayjni.Mp4MuxProxy;
import com.arcsoft.fullrelayjni.TCPBufferCallback;

import java.io.File;

public class Mp4Recorder {
    private String outputPath;
    private long handle;
    private Mp4MuxProxy muxProxy;
    private boolean recording = false;
    private RecordStopListener stopCallback;

    public void init() {
        muxProxy = new Mp4MuxProxy();
        // The handle is kept for every later native call and passed back to uninit in release.
        handle = muxProxy.AM_Mp4mux_Proxy_Init(0);
        outputPath = "";
    }

    public void release() {
        if (recording) {
            // Stopping here lets a pending stop listener hear the result before the handle is
            // freed.
            stopRecord();
        }
        outputPath = "";
        muxProxy.AM_mp4mux_proxy_uninit(handle);
        stopCallback = null;
    }

    /**
     * The path is both given to the native muxer and kept as the directory startRecord creates;
     * the native callback value is returned to the caller.
     */
    public long setLibraryPath(String args) {
        outputPath = args;
        muxProxy.AM_mp4mux_proxy_setlibrary(handle, args);

        return muxProxy.AM_mp4mux_proxy_getcb(handle);
    }

    public void startRecord(TCPBufferCallback cb, RecordStopListener callback) {
        if (!recording) {
            // Creates the directory from setLibraryPath, or from the empty path init sets if that
            // was never called.
            File file = new File(outputPath);
            file.mkdirs();
            stopCallback = callback;
            if (cb != null) {
                muxProxy.SetTCPBufferCB(cb);
            }
            // The flag is set before the native start, so repeated calls are ignored and
            // stopRecord will stop it.
            recording = true;
            muxProxy.AM_mp4mux_proxy_startrecord(handle);
        }
    }

    public String stopRecord() {
        String result;
        // Returns an empty string when not recording, and the listener is not called.
        if (!recording) {
            result = "";
        } else {
            recording = false;
            result = muxProxy.AM_mp4mux_proxy_stoprecord(handle);
            if (stopCallback != null) {
                // A non-empty native result counts as success; the listener is cleared so it fires
                // once per recording.
                stopCallback.onRecordStopped(TextUtils.isEmpty(result) ? false : true, result);
                stopCallback = null;
            }
        }

        return result;
    }

    /**
     * The outputPath parameter hides the field and does not change the directory used by
     * startRecord.
     */
    public boolean startRawToMp4(String inputPath, String outputPath, TCPBufferCallback cb) {
        if (cb != null) {
            muxProxy.SetTCPBufferCB(cb);
        }
        return muxProxy.AM_mp4mux_proxy_startraw2mp4(handle, inputPath, outputPath);
    }

    public void cancelRawToMp4() {
        muxProxy.AM_mp4mux_proxy_cancelraw2mp4(handle);
    }

    static {
        // Load failures thrown as Exception are logged, and the class still loads.
        try {
            Logger.info("Mp4MuxProxy", "Load libraries start");
            DeviceUtils.loadLibrary("mv3_platform");
            DeviceUtils.loadLibrary("mv3_common");
            DeviceUtils.loadLibrary("crypto.so");
            DeviceUtils.loadLibrary("gnustl_shared");
            DeviceUtils.loadLibrary("ssl.so");
            DeviceUtils.loadLibrary("audiobuffer");
            DeviceUtils.loadLibrary("tcpbuffer");
            Logger.info("Mp4MuxProxy", "Load libraries end");
        } catch (Exception exception) {
            Logger.error("Mp4MuxProxy", "Load library exception: " + exception.getMessage());
        }
    }
}
