/*
 * Callback that a ClickCounter invokes once its clicks arrive in time.
 */
package com.arcsoft.privarex.utils;

/**
 * Told when a {@link ClickCounter} has counted its clicks in time.
 */
public interface ClickTriggerListener {
    void onTriggered();
}
