/*
 * Starts and stops native TCP buffers from a config, and picks the init flags from the app mode.
 * initTcpBuffer logs its result with the source id; initTcpBufferDefault uses a wider flag set and
 * does not log.
 */
package com.arcsoft.privarex.player;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.AppMode;
import com.arcsoft.privarex.Logger;
import com.arcsoft.fullrelayjni.TCPBufferConfig;
import com.arcsoft.fullrelayjni.TCPBufferProxy;

public class TcpBufferSdk {
    public static long initTcpBuffer(TCPBufferProxy proxy, TCPBufferConfig config, String srcId) {
        // Flags are read each call, so they follow the current AppConfig.appMode.
        int initFlags = getInitFlags();
        long result = proxy.AM_Tcp_Buffer_Init_Config(config, initFlags);

        Logger.debug("SDKWrapper", "InitTcpBuffer " + srcId + " ---> " + result);

        return result;
    }

    public static void uninitTcpBuffer(TCPBufferProxy proxy, long handle, String srcId) {
        Logger.debug("SDKWrapper", "unitTcpBuffer with config " + srcId + " handle = " + handle);
        proxy.AM_Tcp_Buffer_Uninit(handle);
    }

    public static long initTcpBufferDefault(TCPBufferProxy proxy, TCPBufferConfig config) {
        int initFlags = getDefaultInitFlags();
        long result = proxy.AM_Tcp_Buffer_Init_Config(config, initFlags);
        return result;
    }

    private static int getInitFlags() {
        // ChinaMobile and ChangXing get 38, which is 6 with 32 added.
        int initFlags = 6;
        if (AppMode.ChinaMobile == AppConfig.appMode || AppConfig.appMode == AppMode.ChangXing) {
            initFlags = 38;
        }
        // Privarex adds 0x40, e.g. 6 | 0x40 = 70.
        if (AppMode.Privarex == AppConfig.appMode) {
            initFlags |= 0x40;
        }

        return initFlags;
    }

    private static int getDefaultInitFlags() {
        // 134 is the normal value 6 with 128 added; the same mode changes follow, e.g. Privarex
        // gives 134 | 0x40 = 198.
        int initFlags = 134;
        if (AppMode.ChinaMobile == AppConfig.appMode || AppConfig.appMode == AppMode.ChangXing) {
            initFlags = 166;
        }
        if (AppMode.Privarex == AppConfig.appMode) {
            initFlags |= 0x40;
        }
        return initFlags;
    }
}
