package com.arcsoft.privarex.core;

/**
 * Listener handed to the P2P stack when StartP2pTask gets it; it declares no callbacks.
 */
public class TrimListener {
}
