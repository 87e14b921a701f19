package com.google.android.gms.location;

/**
 * Stands in for Google Play services' {@code LocationStatusCodes} (play-services-location, served
 * only from Google's own repository): the status a geofence request is answered with.
 */
public final class LocationStatusCodes {
    public static final int SUCCESS = 0;

    private LocationStatusCodes() {
    }
}
