package com.google.android.gms.common;

import android.os.Bundle;

/**
 * Stands in for Google Play services' {@code GooglePlayServicesClient} (play-services, served only
 * from Google's own repository): the callbacks a client of Play services is told its connection
 * state through.
 */
public interface GooglePlayServicesClient {

    interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onDisconnected();
    }

    interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }
}
