package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;

/**
 * Stands in for Google Play services' {@code LocationClient} (play-services-location, served only
 * from Google's own repository). It connects only where the Play services package is installed;
 * otherwise the connect fails with that result, as the real client's does. Callbacks come on the
 * main thread. Play services' fused location is not here, so a connected client knows no last
 * location.
 */
public class LocationClient implements GooglePlayServicesClient {

    private final Context context;
    private final ConnectionCallbacks connectionCallbacks;
    private final OnConnectionFailedListener connectionFailedListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean connected;
    private boolean connecting;
    /** The geofences added through this client, by request id; Location Services keeps them. */
    private static final Map<String, Geofence> geofences = new LinkedHashMap<String, Geofence>();

    public LocationClient(Context context, ConnectionCallbacks connectionCallbacks,
            OnConnectionFailedListener connectionFailedListener) {
        this.context = context;
        this.connectionCallbacks = connectionCallbacks;
        this.connectionFailedListener = connectionFailedListener;
    }

    public void connect() {
        connecting = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                connecting = false;
                int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
                if (result == ConnectionResult.SUCCESS) {
                    connected = true;
                    connectionCallbacks.onConnected(null);
                } else {
                    connected = false;
                    connectionFailedListener.onConnectionFailed(new ConnectionResult(result));
                }
            }
        });
    }

    public void disconnect() {
        if (connected) {
            connected = false;
            connectionCallbacks.onDisconnected();
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isConnecting() {
        return connecting;
    }

    /**
     * @throws IllegalStateException when not connected, as the real client does
     */
    public Location getLastLocation() {
        if (!connected) {
            throw new IllegalStateException("Not connected. Call connect() and wait for onConnected() to be called.");
        }
        return null;
    }

    /**
     * Receives the outcome of {@link #addGeofences}: a {@link LocationStatusCodes} status and the
     * ids of the geofences added.
     */
    public interface OnAddGeofencesResultListener {
        void onAddGeofencesResult(int statusCode, String[] geofenceRequestIds);
    }

    /**
     * Receives the outcome of {@link #removeGeofences}: a {@link LocationStatusCodes} status and
     * the ids of the geofences removed.
     */
    public interface OnRemoveGeofencesResultListener {
        void onRemoveGeofencesByRequestIdsResult(int statusCode, String[] geofenceRequestIds);

        void onRemoveGeofencesByPendingIntentResult(int statusCode, PendingIntent pendingIntent);
    }

    /**
     * Keeps the geofences (a geofence with an id already kept replaces it) and reports them added,
     * on the main thread. Transitions are never detected here, so the pending intent is not sent.
     *
     * @throws IllegalStateException when not connected, as the real client does
     */
    public void addGeofences(List<Geofence> list, PendingIntent pendingIntent, final OnAddGeofencesResultListener listener) {
        if (!connected) {
            throw new IllegalStateException("Not connected. Call connect() and wait for onConnected() to be called.");
        }
        final String[] ids = new String[list.size()];
        // No limit is kept here: Location Services refuses more than 100 geofences per app with
        // GEOFENCE_TOO_MANY_GEOFENCES.
        synchronized (geofences) {
            for (int i = 0; i < ids.length; i++) {
                ids[i] = list.get(i).getRequestId();
                geofences.put(ids[i], list.get(i));
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAddGeofencesResult(LocationStatusCodes.SUCCESS, ids);
            }
        });
    }

    /**
     * Drops the geofences with these ids and reports them removed, on the main thread.
     *
     * @throws IllegalStateException when not connected, as the real client does
     */
    public void removeGeofences(List<String> geofenceRequestIds, final OnRemoveGeofencesResultListener listener) {
        if (!connected) {
            throw new IllegalStateException("Not connected. Call connect() and wait for onConnected() to be called.");
        }
        final String[] ids = geofenceRequestIds.toArray(new String[geofenceRequestIds.size()]);
        synchronized (geofences) {
            for (String id : ids) {
                geofences.remove(id);
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRemoveGeofencesByRequestIdsResult(LocationStatusCodes.SUCCESS, ids);
            }
        });
    }
}
