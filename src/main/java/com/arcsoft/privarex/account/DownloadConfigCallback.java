/*
 * Receives the integer status from the config file task.
 */
package com.arcsoft.privarex.account;

public interface DownloadConfigCallback {
    void onResult(int result);
}
