package com.google.android.gms.maps;

/**
 * Stands in for Google Maps' {@code UiSettings} (play-services-maps, served only from Google's own
 * repository): which of a map's controls are shown.
 */
public final class UiSettings {
    private boolean myLocationButtonEnabled = true;

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
