/*
 * Holds one camera's geofence settings as a value object. The id, radius, expiry and transition
 * type are fixed at construction. The centre, address, locale, schedule flags and state flags can
 * change. toGeofence reads the current values each time it is called, so a moved centre appears in
 * the next Geofence that is built.
 */
package com.arcsoft.privarex.geofence;

import com.google.android.gms.location.Geofence;

/**
 * A camera's location schedule: a circular region around an address, which of the camera's
 * schedules (on/off, cloud recording, alerts) it drives, whether the phone was inside it when it
 * was set, and whether Location Services has accepted it. Stored per camera by GeofencePrefs.
 */
public class SimpleGeofence {
    /**
     * Becomes the request id in Location Services; GeofenceHelper looks geofences up and removes
     * them by the camera's source id.
     */
    private final String id;
    private double latitude;
    private double longitude;
    /**
     * In metres, as setCircularRegion takes it.
     */
    private final float radius;
    /**
     * In milliseconds, as setExpirationDuration takes it; Geofence.NEVER_EXPIRE means no expiry.
     */
    private final long expirationDuration;
    /**
     * A bit mask of Geofence transition constants, passed to setTransitionTypes.
     */
    private final int transitionType;
    private String address;
    private String locale;
    /**
     * The three schedule flags say which of the camera's schedules this region drives.
     */
    private boolean cameraOnOff;
    private boolean recordingOnOff;
    private boolean alertOnOff;
    private boolean inGeofence;
    /**
     * GeofenceHelper asks Location Services to remove only the geofences marked as added.
     */
    private boolean geofenceAdded;

    public SimpleGeofence(String id, double latitude, double longitude, float radius, long expirationDuration,
            int transitionType, String address, String locale, boolean cameraOnOff, boolean recordingOnOff,
            boolean alertOnOff, boolean inGeofence, boolean geofenceAdded) {
        this.id = id;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.expirationDuration = expirationDuration;
        this.transitionType = transitionType;
        this.address = address;
        this.locale = locale;
        this.cameraOnOff = cameraOnOff;
        this.recordingOnOff = recordingOnOff;
        this.alertOnOff = alertOnOff;
        this.inGeofence = inGeofence;
        this.geofenceAdded = geofenceAdded;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public float getRadius() {
        return radius;
    }

    public long getExpirationDuration() {
        return expirationDuration;
    }

    public int getTransitionType() {
        return transitionType;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public boolean isCameraOnOff() {
        return cameraOnOff;
    }

    public void setCameraOnOff(boolean cameraOnOff) {
        this.cameraOnOff = cameraOnOff;
    }

    public boolean isRecordingOnOff() {
        return recordingOnOff;
    }

    public void setRecordingOnOff(boolean recordingOnOff) {
        this.recordingOnOff = recordingOnOff;
    }

    public boolean isAlertOnOff() {
        return alertOnOff;
    }

    public void setAlertOnOff(boolean alertOnOff) {
        this.alertOnOff = alertOnOff;
    }

    public boolean isInGeofence() {
        return inGeofence;
    }

    public void setInGeofence(boolean inGeofence) {
        this.inGeofence = inGeofence;
    }

    public boolean isGeofenceAdded() {
        return geofenceAdded;
    }

    public void setGeofenceAdded(boolean geofenceAdded) {
        this.geofenceAdded = geofenceAdded;
    }

    /**
     * The Location Services geofence for this region, under this schedule's id.
     */
    public Geofence toGeofence() {
        // build throws when the request id is null, because the builder requires one.
        return new Geofence.Builder()
                .setRequestId(id)
                .setTransitionTypes(transitionType)
                .setCircularRegion(latitude, longitude, radius)
                .setExpirationDuration(expirationDuration)
                .build();
    }
}
