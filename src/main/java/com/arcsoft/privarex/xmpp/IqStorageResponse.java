/*
 * Holds the result of a camera's reply to a storage or Wi-Fi query. It adds a text payload and a
 * network list to the command, sub-command and result code that XmppResponse already carries.
 */
package com.arcsoft.privarex.xmpp;

import java.util.ArrayList;

/**
 * A camera's answer to a storage command (1793 with 0 list, 1 unmount, 87 format) or to the Wi-Fi
 * list query (1792/16): the text it sent back, or the networks it sees.
 */
public class IqStorageResponse extends XmppResponse {

    private final String data;
    private final ArrayList<WifiStatusMessage> wifiList;

    /**
     * Package-private, so only code in the xmpp package builds these.
     */
    IqStorageResponse(XmppMessage request, int resultCode, String data, ArrayList<WifiStatusMessage> wifiList) {
        super(request, resultCode);
        this.data = data;
        this.wifiList = wifiList;
    }

    public String getData() {
        return data;
    }

    /**
     * Returns the list it was given, not a copy, so a caller that changes it changes this
     * response.
     */
    public ArrayList<WifiStatusMessage> getWifiList() {
        return wifiList;
    }
}
