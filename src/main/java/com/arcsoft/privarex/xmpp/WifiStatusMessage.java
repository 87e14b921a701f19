/*
 * Holds one Wi-Fi network for a camera's network list or for setting its network. The identity
 * fields are fixed at construction.
 */
package com.arcsoft.privarex.xmpp;

/**
 * A Wi-Fi network as a camera reports it or as the app sets it (1793/17): bssid, ssid, security,
 * password, signal level and connect state, 1 when the camera is connected to it.
 */
public class WifiStatusMessage {

    private final String bssid;
    private final String ssid;
    private final String security;
    /**
     * Has no getter; outside this class only toString touches it, and that masks it.
     */
    private final String password;
    private int signal;
    private int connectState;

    public WifiStatusMessage(String bssid, String ssid, String security, String password) {
        this.bssid = bssid;
        this.ssid = ssid;
        this.security = security;
        this.password = password;
    }

    public String getBssid() {
        return bssid;
    }

    public String getSsid() {
        return ssid;
    }

    public String getSecurity() {
        return security;
    }

    public int getSignal() {
        return signal;
    }

    public int getConnectState() {
        return connectState;
    }

    @Override
    public String toString() {
        // Example: a network with a password prints as ssid[bssid, security, ***], and one with a
        // null password prints an empty last field, so logs never show the password.
        return String.format("%s[%s, %s, %s]", ssid, bssid, security, password != null ? "***" : "");
    }
}
