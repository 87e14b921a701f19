/*
 * Builds the firmware update command from the details a caller passes in. The details become one
 * map, so the camera message's getParam can look them up by key.
 */
package com.arcsoft.privarex.xmpp;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks a camera to update its firmware (command 4097); the value holds the firmware's version,
 * download url, checksum, model and size. The camera reports its progress as UpdateResponse
 * messages.
 */
public class UpdateRequest extends XmppValueMessage {

    public UpdateRequest(String version, String url, String checksum, String model, int size) {
        // Sub-command -1 because an update has none; the map is the only vararg, so
        // XmppValueMessage keeps it as the value itself.
        super(4097, -1, firmware(version, url, checksum, model, size));
    }

    /**
     * The key names are what getParam looks up; size is stored as an Integer.
     */
    private static Map<String, Object> firmware(String version, String url, String checksum, String model, int size) {
        Map<String, Object> firmware = new HashMap<String, Object>();
        firmware.put("version", version);
        firmware.put("url", url);
        firmware.put("checksum", checksum);
        firmware.put("model", model);
        firmware.put("size", size);
        return firmware;
    }
}
