/*
 * Receives the integer status of an account deletion once it finishes.
 */
package com.arcsoft.privarex.account;

public interface DeleteAccountCallback {
    void onResult(int result);
}
