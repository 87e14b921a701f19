package com.arcsoft.privarex.utils;

/**
 * Receives the outcome of a GeocodingUtils lookup, with one of its STATUS codes: the position of
 * an address (latitude, longitude) or the address of a position.
 */
public interface GeocodeCallback {
    void onLatLngResult(double[] latlng, int code);

    void onAddressResult(String address, int code);
}
