/*
 * Single-method callback that SubscribeTask uses for its one result.
 */
package com.arcsoft.privarex.account;

/**
 * Receives the cloud's result code for a newsletter subscription change.
 */
public interface SubscribeCallback {
    void onSubscribeResult(int result);
}
