package com.facebook;

import java.util.Set;

/**
 * Stands in for the Facebook SDK's {@code AccessToken} (facebook-android-sdk 4.x, see FacebookSdk):
 * the signed-in user's token and its permissions. Nobody can sign in to Facebook here, so there is
 * no current token.
 */
public final class AccessToken {

    private final Set<String> permissions;

    private AccessToken(Set<String> permissions) {
        this.permissions = permissions;
    }

    public static AccessToken getCurrentAccessToken() {
        // Always null in this stub, whereas the Facebook SDK returns the signed-in user's token.
        return null;
    }

    public Set<String> getPermissions() {
        return permissions;
    }
}
