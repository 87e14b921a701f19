package com.arcsoft.slink;

/**
 * Stands in for the maker's {@code com.arcsoft.slink.Slink}, the Java side of the native
 * smart-link library that sends a camera in setup mode the home network and the QR payload
 * encoded in the lengths of Wi-Fi frames, which cannot run here. No frames go out, so no camera
 * hears it: it only follows whether it is open, what payload it holds and whether it is sending.
 * The route and transport settings shape the frames alone, so they are not kept.
 */
public class Slink {

    private static Slink instance;

    private boolean opened;
    private boolean sending;
    private byte[] content = new byte[0];

    private Slink() {
    }

    public static synchronized Slink getInstance() {
        if (instance == null) {
            instance = new Slink();
        }
        return instance;
    }

    /** Opens the sender; the payload of an earlier session is dropped. */
    public synchronized void open() {
        opened = true;
        sending = false;
        content = new byte[0];
    }

    /** The network the camera is to join: its SSID and password bytes and security (-1 unknown). */
    public synchronized void setRouteInfo(byte[] ssid, byte[] password, int security) {
    }

    /** How the payload is sent: the transport and whether it repeats until stopped. */
    public synchronized void setTransportMode(int transport, int repeat) {
    }

    /** The payload to send, the setup QR text. */
    public synchronized void setContent(byte[] data) {
        content = data.clone();
    }

    /** Starts sending the payload; only an opened sender with a payload sends. */
    public synchronized void start() {
        sending = opened && content.length > 0;
    }

    /** Stops sending. */
    public synchronized void stop() {
        sending = false;
    }

    /** What a camera in setup mode hears: the payload while it is being sent, else null. */
    public synchronized byte[] heard() {
        return sending ? content.clone() : null;
    }
}
