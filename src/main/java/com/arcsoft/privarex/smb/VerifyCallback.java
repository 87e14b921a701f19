/*
 * Receives the integer result code of a device check-code verification.
 */
package com.arcsoft.privarex.smb;

public interface VerifyCallback {
    void onVerifyResult(int responseCode);
}
