/*
 * Runs one removal as a chain of callbacks. removeGeofences stores the ids, marks the client busy
 * and connects. onConnected sends the removal, and the result callback broadcasts the outcome and
 * disconnects. onDisconnected or onConnectionFailed then clears the busy flag and the client. The
 * flag is the only guard, so a second request made before either of those callbacks throws.
 */
package com.arcsoft.privarex.geofence;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Bundle;

import com.talmera.aws.R;
import com.arcsoft.privarex.Logger;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationStatusCodes;

import java.util.List;

/**
 * Removes geofences from Location Services by id: connects a location client, asks it to drop
 * them and reports the outcome as a local ACTION_GEOFENCES_DELETED or ACTION_GEOFENCES_ERROR
 * broadcast. One request runs at a time.
 */
public class GeofenceClient implements GooglePlayServicesClient.ConnectionCallbacks,
        GooglePlayServicesClient.OnConnectionFailedListener, LocationClient.OnRemoveGeofencesResultListener {
    /**
     * The application context is kept, so the client holds on to no screen.
     */
    private final Context context;
    private LocationClient locationClient;
    /**
     * Ids kept from removeGeofences until onConnected, where they are sent.
     */
    private List<String> pendingIds;
    /**
     * True from the start of a request until a disconnect or a connection failure.
     */
    private boolean inProgress;

    public GeofenceClient(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Sets the busy flag directly, without the callbacks that normally clear it.
     */
    public void setInProgress(boolean inProgress) {
        this.inProgress = inProgress;
    }

    /**
     * @throws IllegalArgumentException for an empty list of ids
     * @throws UnsupportedOperationException while an earlier request is still under way
     */
    public void removeGeofences(List<String> geofenceIds) {
        if (geofenceIds == null || geofenceIds.isEmpty()) {
            throw new IllegalArgumentException("No geofence ids to remove");
        }
        if (inProgress) {
            throw new UnsupportedOperationException();
        }
        pendingIds = geofenceIds;
        // The flag is set before connecting, so a request made while the connection is pending is
        // refused.
        inProgress = true;
        locationClient = new LocationClient(context, this, this);
        locationClient.connect();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // pendingIds still holds the list given to removeGeofences.
        locationClient.removeGeofences(pendingIds, this);
    }

    @Override
    public void onRemoveGeofencesByRequestIdsResult(int statusCode, String[] geofenceRequestIds) {
        Logger.info("Geofence Detection", "onRemoveGeofencesByRequestIdsResult: statusCode=" + statusCode);
        if (statusCode == LocationStatusCodes.SUCCESS) {
            GeofenceRequester.broadcast(context, GeofenceRequester.ACTION_GEOFENCES_DELETED, null);
        } else {
            GeofenceRequester.broadcast(context, GeofenceRequester.ACTION_GEOFENCES_ERROR,
                    context.getString(R.string.geofence_request_failed, statusCode));
        }
        // Busy ends only when onDisconnected runs after this disconnect.
        locationClient.disconnect();
    }

    @Override
    public void onRemoveGeofencesByPendingIntentResult(int statusCode, PendingIntent pendingIntent) {
        // Geofences are only ever removed by id.
    }

    @Override
    public void onDisconnected() {
        inProgress = false;
        locationClient = null;
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // A failed connection clears the flag and the client here and reports the error code as an
        // error broadcast.
        inProgress = false;
        locationClient = null;
        GeofenceRequester.broadcast(context, GeofenceRequester.ACTION_GEOFENCES_ERROR,
                context.getString(R.string.geofence_request_failed, result.getErrorCode()));
    }
}
