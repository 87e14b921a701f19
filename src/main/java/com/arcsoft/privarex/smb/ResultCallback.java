/*
 * Receives the integer result code that UpdateStoreTask gets when changing a password.
 */
package com.arcsoft.privarex.smb;

public interface ResultCallback {
    void onResult(int ret);
}
