/*
 * Holds the account fields the screens read, copied once from a CoreAccountInfo at construction;
 * the password is final, and email is the only field that can change later, through setEmail,
 * which also decides isEmailBound.
 */
package com.arcsoft.privarex.data;

import android.text.TextUtils;

import com.arcsoft.coreapi.sdk.CoreCloudDef;

/**
 * The signed-in account as the login, sign-up and account screens read it: a copy of the cloud
 * account info taken when the bean is made, with the password the user typed or stored. Without
 * account info only the password is known.
 */
public class AccountBean {
    /**
     * Kept as given, even when the account info is null.
     */
    private final String password;

    private String username;

    private String email;

    private String phone;

    private String token;

    private String shortToken;

    private String unifiedId;

    private String vipNumber;

    private int subscribeNewsletters;

    public AccountBean(CoreCloudDef.CoreAccountInfo accountInfo, String password) {
        this.password = password;
        // With null account info every string field stays null and subscribeNewsletters stays 0.
        if (accountInfo != null) {
            username = accountInfo.szUserName;
            email = accountInfo.szEmail;
            phone = accountInfo.szMobile;
            token = accountInfo.szToken;
            shortToken = accountInfo.szAndmuToken;
            unifiedId = accountInfo.szUnifiedId;
            vipNumber = accountInfo.ulVipnum;
            subscribeNewsletters = accountInfo.nSubscribe;
        }
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * True only for a non-null, non-empty email, so a null account info or setEmail("") both read
     * as unbound.
     */
    public boolean isEmailBound() {
        return !TextUtils.isEmpty(email);
    }

    public String getPhone() {
        return phone;
    }

    /**
     * The cloud access token.
     */
    public String getToken() {
        return token;
    }

    /**
     * The short account token (the cloud's Andmu token), which a camera being added takes in
     * place of the password.
     */
    public String getShortToken() {
        return shortToken;
    }

    public String getUnifiedId() {
        return unifiedId;
    }

    public String getVipNumber() {
        return vipNumber;
    }

    /**
     * The nSubscribe value as copied, with no mapping; 0 when there was no account info.
     */
    public int getSubscribeNewsletters() {
        return subscribeNewsletters;
    }
}
