/*
 * Static accessors for the identifiers the app sends. They read the install id and app key from
 * other classes, draw random ids from one shared SecureRandom, and report the JVM's default
 * locale.
 */
package com.arcsoft.privarex.utils;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.InstallationId;

import java.security.SecureRandom;
import java.util.Locale;

/**
 * Identities this app shows to cameras and servers: the install's device id, the app's client id,
 * fresh random ids, and the phone's locale.
 */
public class DeviceIdUtils {
    /**
     * One generator serves all calls; SecureRandom can be used from several threads.
     */
    private static final SecureRandom random = new SecureRandom();

    /**
     * The id of this install, kept for its lifetime (see DeviceUuidFactory), in the 17-character
     * MAC form that fits the 20-byte id fields of the messages sent to cameras.
     */
    public static String getDeviceId() {
        return InstallationId.getMacAddress(IPCamApplication.getAppContext());
    }

    /**
     * The app's key of the current product, by which the cloud knows the client.
     */
    public static String getClientId() {
        return AppConfig.appMode.getAppKey();
    }

    /**
     * A new random id of eight hex digits.
     */
    public static String generateId() {
        // %08x pads to eight digits and prints a negative int as its two's complement: 255 gives
        // "000000ff" and -1 gives "ffffffff". Locale.US keeps the digits ASCII.
        return String.format(Locale.US, "%08x", random.nextInt());
    }

    /**
     * The phone's locale as language and country, such as "en_US".
     */
    public static String getLocale() {
        // Locale.toString joins language and country with an underscore; a locale with no country
        // gives the language alone, such as "en".
        return Locale.getDefault().toString();
    }
}
