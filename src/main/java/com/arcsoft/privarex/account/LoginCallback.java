/*
 * Receives the outcome of a login request: a result code and the resulting account.
 */
package com.arcsoft.privarex.account;

import com.arcsoft.privarex.data.AccountBean;

public interface LoginCallback {
    void onLoginResult(int resultCode, AccountBean account);
}
