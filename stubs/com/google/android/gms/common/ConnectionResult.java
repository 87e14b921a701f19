package com.google.android.gms.common;

/**
 * Stands in for Google Play services' {@code ConnectionResult} (play-services-basement, served only
 * from Google's own repository): the outcome of connecting to Play services, as an error code.
 */
public class ConnectionResult {

    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean isSuccess() {
        return errorCode == SUCCESS;
    }
}
