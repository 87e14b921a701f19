package com.google.android.gms.maps.model;

/**
 * Stands in for Google Maps' {@code CameraPosition} (play-services-maps, served only from Google's
 * own repository): the point a map looks at and its zoom.
 */
public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
