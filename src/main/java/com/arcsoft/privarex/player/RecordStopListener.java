/*
 * Told once per recording whether it produced a path.
 */
package com.arcsoft.privarex.player;

public interface RecordStopListener {
    void onRecordStopped(boolean result, String path);
}
