/*
 * Single-method callback that receives a password reset's integer result code.
 */
package com.arcsoft.privarex.account;

/**
 * Receives the cloud's result code for setting a new password with a check code.
 */
public interface ChangePasswordCallback {
    void onChangePasswordResult(int result);
}
