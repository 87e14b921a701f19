/*
 * Walks the cameras known to CameraManager and looks up each one's stored geofence in
 * GeofencePrefs by source id. It collects the ids of those marked as added and clears every stored
 * geofence it finds, then sends a single removal for the collected ids.
 */
package com.arcsoft.privarex.geofence;

import android.content.Context;

import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.data.CameraInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Ends the signed-in account's location schedules when it signs out: each of its cameras'
 * geofences is forgotten, and those Location Services holds are removed from it.
 */
public class GeofenceHelper {

    public static void reset(Context context) {
        GeofencePrefs prefs = new GeofencePrefs(context);
        List<String> addedIds = new ArrayList<String>();
        for (CameraInfo camera : CameraManager.getInstance().getCameras()) {
            // Cameras with no stored geofence are skipped.
            SimpleGeofence geofence = prefs.getGeofence(camera.getSrcId());
            if (geofence != null) {
                if (geofence.isGeofenceAdded()) {
                    addedIds.add(camera.getSrcId());
                }
                // The stored geofence is cleared whether or not it was added, before any removal
                // result is known.
                prefs.clearGeofence(camera.getSrcId());
            }
        }
        // The removal runs only when an id was collected, because GeofenceClient throws for an
        // empty list.
        if (!addedIds.isEmpty()) {
            new GeofenceClient(context).removeGeofences(addedIds);
        }
    }
}
