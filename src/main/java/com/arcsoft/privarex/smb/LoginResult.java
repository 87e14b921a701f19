/*
 * Holds the account, password and login response that RegistrationTask fills in directly. Callers
 * outside the package read them only through the getters.
 */
package com.arcsoft.privarex.smb;

import com.arcsoft.esd.Ret_SMBLogin;

/**
 * 登录结果
 */
public class LoginResult {
    String account;
    String password;
    Ret_SMBLogin info;

    public String getAccount() {
        return this.account;
    }

    public String getPassword() {
        return this.password;
    }

    public Ret_SMBLogin getInfo() {
        return this.info;
    }
}
