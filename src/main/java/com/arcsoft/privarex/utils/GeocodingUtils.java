package com.arcsoft.privarex.utils;

import android.location.Address;
import android.location.Geocoder;

import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.Logger;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Looks up the position of an address, and the address of a position, with the platform
 * geocoder, off the main thread. Results come back on the lookup thread.
 */
public class GeocodingUtils {
    /** Nothing found, or no geocoder on this device. */
    public static final int STATUS_DEFAULT = 0;
    public static final int STATUS_OK = 1;
    /** The geocoder's service could not be reached. */
    public static final int STATUS_NETWORK_ERROR = 2;
    /** Too many lookups for now; the platform geocoder never reports it. */
    public static final int STATUS_OVER_LIMIT = 3;

    private static Locale locale = Locale.getDefault();

    /**
     * The language addresses are looked up and returned in, such as "en" or "zh_CN".
     */
    public static void setLanguage(String language) {
        String[] parts = language.split("[_-]");
        locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
    }

    public static void geocodeAddress(final String address, final GeocodeCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                double[] latlng = null;
                int code = STATUS_DEFAULT;
                if (Geocoder.isPresent()) {
                    try {
                        List<Address> found = new Geocoder(IPCamApplication.getAppContext(), locale).getFromLocationName(address, 1);
                        if (found != null && !found.isEmpty()) {
                            latlng = new double[] {found.get(0).getLatitude(), found.get(0).getLongitude()};
                            code = STATUS_OK;
                        }
                    } catch (IOException e) {
                        Logger.error("GeocodingUtils", "geocodeAddress failed: " + e);
                        code = STATUS_NETWORK_ERROR;
                    }
                }
                callback.onLatLngResult(latlng, code);
            }
        }, "geocode").start();
    }

    /**
     * Reports the address lines of the position joined with ", ", or "" when none was found.
     */
    public static void reverseGeocode(final double latitude, final double longitude, final GeocodeCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String text = "";
                int code = STATUS_DEFAULT;
                if (Geocoder.isPresent()) {
                    try {
                        List<Address> found = new Geocoder(IPCamApplication.getAppContext(), locale).getFromLocation(latitude, longitude, 1);
                        if (found != null && !found.isEmpty()) {
                            Address address = found.get(0);
                            StringBuilder lines = new StringBuilder();
                            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                                if (lines.length() > 0) {
                                    lines.append(", ");
                                }
                                lines.append(address.getAddressLine(i));
                            }
                            text = lines.toString();
                            code = STATUS_OK;
                        }
                    } catch (IOException e) {
                        Logger.error("GeocodingUtils", "reverseGeocode failed: " + e);
                        code = STATUS_NETWORK_ERROR;
                    }
                }
                callback.onAddressResult(text, code);
            }
        }, "reverse-geocode").start();
    }
}
