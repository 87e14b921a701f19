package com.facebook.login;

/**
 * Stands in for the Facebook SDK's {@code LoginResult} (facebook-android-sdk 4.x, see
 * com.facebook.FacebookSdk): what a successful login gives. No login succeeds here.
 */
public final class LoginResult {

    private LoginResult() {
    }
}
