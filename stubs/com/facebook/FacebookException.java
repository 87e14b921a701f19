package com.facebook;

/**
 * Stands in for the Facebook SDK's {@code FacebookException} (facebook-android-sdk 4.x, see
 * FacebookSdk): an error reported by a Facebook operation.
 */
public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
