/*
 * Derives a MAC-style identifier from the device UUID. The UUID string from DeviceUuidFactory is
 * hashed with MD5, and the first 12 characters of the digest are laid out as six pairs separated
 * by colons.
 */
package com.arcsoft.privarex;

import android.content.Context;

import com.arcsoft.digest.Md5Util;

public class InstallationId {
    private static String cachedId = null;
    
    public static String getMacAddress(Context context) {
        String str = getDeviceId(context);
        String tmp = Md5Util.md5(str).substring(0, 12);
        // Format the 12 hex digits as six colon-separated pairs
        char[] chars = new char[17];
        // Pair i lands at index 3i with its colon at 3i+2, so pair 5 fills indices 15 and 16; the
        // 17 characters hold 12 digits and 5 colons.
        for (int i = 0; i < 6; ++i) {
            tmp.getChars(i * 2, i * 2 + 2, chars, i * 3);
            if (i < 5) {
                chars[i * 3 + 2] = ':';
            }
        }
        
        String devId = new String(chars);
        
        Logger.debug("INSTALLATION", String.format("package=[%s], deviceId=[%s], mac=[%s]", "com.example.ipcam", str, devId));
        return devId;
    }
    
    public static String getDeviceId(Context context) {
        DeviceUuidFactory uniqueID = new DeviceUuidFactory(context);
        String devId = uniqueID.getUuid().toString();
        return devId;
        
    }
            
}
