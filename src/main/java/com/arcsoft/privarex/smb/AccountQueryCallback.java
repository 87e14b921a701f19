/*
 * Receives the integer result code of an AccountQueryTask password lookup.
 */
package com.arcsoft.privarex.smb;

public interface AccountQueryCallback {
    void onResult(int ret);
}
