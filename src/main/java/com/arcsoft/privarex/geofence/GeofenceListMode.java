/*
 * A single mode, LIST, for removal by ids.
 */
package com.arcsoft.privarex.geofence;

/**
 * How geofences are named in a removal: by a list of their ids.
 */
public enum GeofenceListMode {
    LIST
}
