/*
 * Single-method callback. phone and password come back unchanged from the request that produced
 * the result.
 */
package com.arcsoft.privarex.account;

/**
 * Receives the result of a check-code request, with the phone number and the password that went
 * with the request echoed back.
 */
public interface CheckCodeListener {
    void onCheckCodeResult(int result, String phone, String password);
}
