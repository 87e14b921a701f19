/*
 * Receives relay connection states and typed or text events from FullRelayProxy.
 */
package com.arcsoft.privarex.player;

public interface RelayStateListener {
    void onConnecting();
    void onIdle();
    void onBusy();
    void onTypeEvent(int eventType, int moveType);
    void onCommonEvent(String param);
}
