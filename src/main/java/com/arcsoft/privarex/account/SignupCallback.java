/*
 * Callback used by SignupTask, called once per task with the raw signup code.
 */
package com.arcsoft.privarex.account;

import com.arcsoft.privarex.data.AccountBean;

/**
 * Receives the result of a sign-up: 0 with the new, signed-in account, or the cloud's error code.
 */
public interface SignupCallback {
    void onSignupResult(int result, AccountBean account);
}
