/*
 * A package-private two-way result callback; only the failure path carries data, as a message
 * string.
 */
package com.arcsoft.privarex.ui.login;

/**
 * Result of an account action started from the login screen, such as a sign-up or a password
 * reset.
 */
interface AccountCallback {
    void onSuccess();

    void onFailure(String message);
}
