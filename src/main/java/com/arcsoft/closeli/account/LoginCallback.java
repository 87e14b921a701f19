package com.arcsoft.closeli.account;

import com.arcsoft.closeli.data.AccountBean;

public interface LoginCallback {
    void onLoginResult(int resultCode, AccountBean account);
}
