package com.google.android.gms.location;

import android.location.Location;

/**
 * Stands in for Google Play services' {@code LocationListener} (play-services-location, served only
 * from Google's own repository): told of new locations.
 */
public interface LocationListener {
    void onLocationChanged(Location location);
}
