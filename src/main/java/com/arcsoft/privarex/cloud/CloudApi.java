/*
 * Searches the account's device list for the id that contains a given MAC address.
 */
package com.arcsoft.privarex.cloud;

import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.esd.DeviceInfo;

import java.util.LinkedHashMap;

/**
 * Look-ups of the account's cameras on the cloud.
 */
public class CloudApi {

    /**
     * Returns the source id under which the account's device list holds the camera with this MAC
     * address (found anywhere in the id, ignoring case), or null while the camera is not bound to
     * the account or the list cannot be read. It reads the list from the server, so it must not run
     * on the UI thread.
     */
    public static String queryDevice(String macAddress) {
        // The list is a LinkedHashMap, so when several ids contain the MAC the first one in its
        // order wins. Both sides are lowercased, so "AB12" matches an id that holds "ab12"
        // anywhere.
        LinkedHashMap<String, DeviceInfo> devices = PurchaseManager.getDeviceInfoList(true);
        if (devices != null && macAddress != null) {
            for (DeviceInfo info : devices.values()) {
                if (info != null && info.sDeviceID != null
                        && info.sDeviceID.toLowerCase().contains(macAddress.toLowerCase())) {
                    return info.sDeviceID;
                }
            }
        }
        return null;
    }
}
