/*
 * Each implementation serialises itself; UnsupportedEncodingException can arise when its strings
 * are turned into bytes by charset name.
 */
package com.arcsoft.engine.data;

import java.io.UnsupportedEncodingException;

/**
 * A message of the binary protocol the app speaks to cameras and NAS boxes on the LAN (UDP
 * discovery and TCP port 9005) and through the P2P channel: it gives its fixed-layout bytes to
 * send.
 */
public interface RequestMessage {
    byte[] toBytes() throws UnsupportedEncodingException;
}
