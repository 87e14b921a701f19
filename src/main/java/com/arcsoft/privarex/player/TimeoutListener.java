/*
 * Told when a talk session is ended by FullRelayProxy's timeout.
 */
package com.arcsoft.privarex.player;

public interface TimeoutListener {
    void onTimeout();
}
