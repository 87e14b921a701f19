/*
 * Single-method callback that SmsCodeTask uses for its one result.
 */
package com.arcsoft.privarex.account;

/**
 * Receives the cloud's result code for a request to send an account's activation message again.
 */
public interface SmsCodeListener {
    void onResult(int result);
}
