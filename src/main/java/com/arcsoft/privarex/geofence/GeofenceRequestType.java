/*
 * Two kinds of request, adding or removing geofences.
 */
package com.arcsoft.privarex.geofence;

/**
 * The geofence request a screen has under way, kept so it can be sent again once Google Play
 * services has resolved a connection problem.
 */
public enum GeofenceRequestType {
    ADD,
    REMOVE
}
