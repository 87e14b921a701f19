/*
 * Runs one add request as a chain of callbacks. addGeofences stores the list, sets the busy flag
 * and connects a new client. onConnected builds a broadcast PendingIntent for transitions and
 * passes the geofences to the client. onAddGeofencesResult broadcasts the outcome and disconnects,
 * and onDisconnected or onConnectionFailed clears the flag and the client. The static broadcast
 * helper and the action names are shared with GeofenceClient.
 */
package com.arcsoft.privarex.geofence;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.talmera.aws.R;
import com.arcsoft.privarex.Logger;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationStatusCodes;

import java.util.List;

/**
 * Adds geofences to Location Services: connects a location client, hands it the geofences and
 * reports the outcome as a local ACTION_GEOFENCES_ADDED or ACTION_GEOFENCES_ERROR broadcast.
 * One request runs at a time.
 */
public class GeofenceRequester implements GooglePlayServicesClient.ConnectionCallbacks,
        GooglePlayServicesClient.OnConnectionFailedListener, LocationClient.OnAddGeofencesResultListener {
    /**
     * The status actions are sent through LocalBroadcastManager, so only receivers inside this app
     * see them.
     */
    static final String ACTION_GEOFENCES_ADDED = "com.arcsoft.privarex.geofence.ACTION_GEOFENCES_ADDED";
    static final String ACTION_GEOFENCES_DELETED = "com.arcsoft.privarex.geofence.ACTION_GEOFENCES_DELETED";
    static final String ACTION_GEOFENCES_ERROR = "com.arcsoft.privarex.geofence.ACTION_GEOFENCES_ERROR";
    /**
     * Action of the PendingIntent fired on a transition; it is an ordinary broadcast limited to
     * this package.
     */
    static final String ACTION_GEOFENCE_TRANSITION = "com.arcsoft.privarex.geofence.ACTION_GEOFENCE_TRANSITION";
    /**
     * Added to every status broadcast, so receivers can filter on it.
     */
    static final String CATEGORY_LOCATION_SERVICES = "com.arcsoft.privarex.geofence.CATEGORY_LOCATION_SERVICES";
    /**
     * Carries the error text of an ACTION_GEOFENCES_ERROR broadcast.
     */
    static final String EXTRA_GEOFENCE_STATUS = "com.arcsoft.privarex.geofence.EXTRA_GEOFENCE_STATUS";

    /**
     * Held as given; GeofenceRequesterProvider passes the application context.
     */
    private final Context context;
    private LocationClient locationClient;
    /**
     * Kept from addGeofences until onConnected, where the list is sent.
     */
    private List<Geofence> pendingGeofences;
    private boolean connecting;

    GeofenceRequester(Context context) {
        this.context = context;
    }

    /**
     * Sets the busy flag directly, without the callbacks that normally clear it.
     */
    public void setConnecting(boolean connecting) {
        this.connecting = connecting;
    }

    /**
     * @throws UnsupportedOperationException while an earlier request is still under way
     */
    public void addGeofences(List<Geofence> geofences) {
        if (connecting) {
            throw new UnsupportedOperationException();
        }
        pendingGeofences = geofences;
        // The flag is set before connecting, so a second call during the connection throws.
        connecting = true;
        locationClient = new LocationClient(context, this, this);
        locationClient.connect();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // Transitions are reported to the app as ACTION_GEOFENCE_TRANSITION broadcasts.
        PendingIntent transitionIntent = PendingIntent.getBroadcast(context, 0,
                new Intent(ACTION_GEOFENCE_TRANSITION).setPackage(context.getPackageName()),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        locationClient.addGeofences(pendingGeofences, transitionIntent, this);
    }

    @Override
    public void onAddGeofencesResult(int statusCode, String[] geofenceRequestIds) {
        Logger.info("Geofence Detection", "onAddGeofencesResult: statusCode=" + statusCode);
        if (statusCode == LocationStatusCodes.SUCCESS) {
            broadcast(context, ACTION_GEOFENCES_ADDED, null);
        } else {
            broadcast(context, ACTION_GEOFENCES_ERROR, context.getString(R.string.geofence_request_failed, statusCode));
        }
        // Busy ends only when onDisconnected runs after this disconnect.
        locationClient.disconnect();
    }

    @Override
    public void onDisconnected() {
        connecting = false;
        locationClient = null;
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        connecting = false;
        locationClient = null;
        // The connection's error code goes into the status text.
        broadcast(context, ACTION_GEOFENCES_ERROR, context.getString(R.string.geofence_request_failed, result.getErrorCode()));
    }

    /**
     * Sends a geofence status broadcast to the app's screens; status goes in EXTRA_GEOFENCE_STATUS
     * when given.
     */
    static void broadcast(Context context, String action, String status) {
        Intent intent = new Intent(action);
        intent.addCategory(CATEGORY_LOCATION_SERVICES);
        // The status extra is left out when status is null, as it is for the added and deleted
        // actions.
        if (status != null) {
            intent.putExtra(EXTRA_GEOFENCE_STATUS, status);
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
