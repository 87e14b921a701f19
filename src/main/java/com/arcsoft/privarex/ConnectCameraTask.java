/*
 * Background task whose result is whether PeerManager returned a nonzero value for the camera's
 * source id; on completion it logs that result and calls the owner's stopPlayback.
 */
package com.arcsoft.privarex;

import com.arcsoft.privarex.core.PeerManager;
import com.arcsoft.privarex.utils.BackgroundTask;

/**
 * Opens a P2P connection to the controller's camera in the background, then takes away the
 * connecting dialog.
 */
class ConnectCameraTask extends BackgroundTask<Void, Void, Boolean> {
    final PlayerBarController owner;

    ConnectCameraTask(PlayerBarController owner) {
        this.owner = owner;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // Any nonzero value from openConnection counts as connected, and zero counts as not
        // connected.
        return PeerManager.openConnection(owner.cameraInfo.getSrcId()) != 0;
    }

    @Override
    protected void onPostExecute(Boolean connected) {
        Logger.info("MediaPlayerController", "connect camera: " + connected);
        // stopPlayback runs whether or not the connection opened.
        owner.stopPlayback();
    }
}
