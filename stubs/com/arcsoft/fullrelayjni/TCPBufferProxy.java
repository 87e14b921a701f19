package com.arcsoft.fullrelayjni;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stands in for the maker's relay buffer SDK {@code com.arcsoft.fullrelayjni.TCPBufferProxy}
 * (libtcpbuffer), whose native side cannot run here.
 * <p>
 * A relay buffer needs the relay licence in its config checked; this stand-in holds no key to check
 * it with, so it opens no relay buffer (handle 0), as the SDK does with a licence it refuses, and
 * every call on a relay handle fails. A P2P buffer opens on a running P2P node. Per P2P buffer it
 * keeps the talk-back audio buffer attached and the camera it talks to, and reports the camera's
 * talk channel to each of the camera's buffers: busy while another buffer talks to it, idle
 * otherwise. The camera's firmware is not here (see the P2P stand-in), so what only the camera
 * knows (its clock, thumbnail, SD card, recorded timeline, face registration) is not available.
 */
public class TCPBufferProxy {

    /** The version shown in the app's debug information: this stand-in's. */
    public static String AM_Tcp_Buffer_Get_Version() {
        return "in-memory stand-in";
    }


    private static final AtomicLong lastHandle = new AtomicLong();
    /** Open buffers by handle. */
    private static final Map<Long, Buffer> buffers = new ConcurrentHashMap<Long, Buffer>();

    private TCPBufferCallback callback;

    /** One open P2P buffer: who opened it and the camera it talks to, if it talks. */
    private static final class Buffer {
        final TCPBufferProxy owner;
        String camera;
        long audioHandle;

        Buffer(TCPBufferProxy owner) {
            this.owner = owner;
        }
    }

    /** The relay licence in the config cannot be checked here, so no relay buffer opens. */
    public long AM_Tcp_Buffer_Init_Config(TCPBufferConfig config, int flags) {
        return 0;
    }

    public int AM_Tcp_Buffer_Uninit(long handle) {
        return -1;
    }

    /** The stand-in writes no native log. */
    public void AM_Tcp_Buffer_Set_Printlog(boolean enable) {
    }

    public void SetTCPBufferCB(TCPBufferCallback callback) {
        this.callback = callback;
    }

    public int AM_Tcp_Buffer_Set_Callback(long handle, boolean enable) {
        return -1;
    }

    public int AM_Tcp_Buffer_Start_Playback(long handle, boolean start, int reserved, String arg1, String arg2) {
        return -1;
    }

    public int AM_Tcp_Buffer_Add_Audiobuffer(long handle, long audioHandle) {
        return -1;
    }

    public int AM_Tcp_Buffer_Remove_Audiobuffer(long handle) {
        return -1;
    }

    /** The camera's clock comes from its stream; no camera streams here. */
    public long AM_Tcp_Buffer_Get_IPCameTime(long handle) {
        return 0;
    }

    /** A thumbnail is cut from the camera's stream; no camera streams here. */
    public byte[] AM_Tcp_Buffer_Get_Thumbnail(long handle, int width, int height, String reserved) {
        return null;
    }

    public void AM_Tcp_Buffer_Relase_Thumbnail(long handle, byte[] thumbnail) {
    }

    public int AM_Tcp_Buffer_StartFaceRegister(long handle, String code, int front, int arg1, int arg2) {
        return -1;
    }

    public int AM_Tcp_Buffer_Query_SDCardInfo(long handle, SDCardInfo.SDCardUsage usage, String reserved) {
        return -1;
    }

    public int AM_Tcp_Buffer_Uninstall_SDCard(long handle, String reserved) {
        return -1;
    }

    public int AM_Tcp_Buffer_Get_Timeline_Section_List(long handle, String password, boolean p2p,
            TimelineDef.InTimeLineParam in, TimelineDef.OutTimeLineParam out) {
        return -1;
    }

    /** Opens a buffer on the P2P node with the given handle; 0 when no node runs. */
    public long AM_P2P_Buffer_Init(long p2pHandle, int reserved) {
        if (p2pHandle == 0) {
            return 0;
        }
        long handle = lastHandle.incrementAndGet();
        buffers.put(handle, new Buffer(this));
        return handle;
    }

    public int AM_P2P_Buffer_Uninit(long handle) {
        Buffer buffer = buffers.remove(handle);
        if (buffer == null) {
            return -1;
        }
        if (buffer.audioHandle != 0) {
            reportTalkState(buffer.camera);
        }
        return 0;
    }

    /** Attaches a talk-back audio buffer for the camera named by its device id and password. */
    public int AM_P2P_Buffer_Add_AudioBuffer(long handle, long audioHandle, String didPassword) {
        Buffer buffer = buffers.get(handle);
        if (buffer == null) {
            return -1;
        }
        buffer.camera = didPassword;
        buffer.audioHandle = audioHandle;
        reportTalkState(buffer.camera);
        return 0;
    }

    public int AM_P2P_Buffer_Remove_AudioBuffer(long handle) {
        Buffer buffer = buffers.get(handle);
        if (buffer == null) {
            return -1;
        }
        buffer.audioHandle = 0;
        reportTalkState(buffer.camera);
        return 0;
    }

    /**
     * Tells each buffer of the camera whether its talk channel is free (1) or taken by another
     * buffer (2).
     */
    private static void reportTalkState(String camera) {
        if (camera == null) {
            return;
        }
        for (Map.Entry<Long, Buffer> entry : buffers.entrySet()) {
            Buffer buffer = entry.getValue();
            if (!camera.equals(buffer.camera) || buffer.owner.callback == null) {
                continue;
            }
            boolean busy = false;
            for (Map.Entry<Long, Buffer> other : buffers.entrySet()) {
                if (!other.getKey().equals(entry.getKey()) && other.getValue().audioHandle != 0
                        && camera.equals(other.getValue().camera)) {
                    busy = true;
                }
            }
            buffer.owner.callback.HandleTCPBufferCB(busy ? 2 : 1, null);
        }
    }
}
