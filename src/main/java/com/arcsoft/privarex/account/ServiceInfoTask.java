/*
 * Reads one camera's cloud clip storage on a background thread and hands it to a
 * StorageInfoListener. doInBackground gives getClipStorage an empty UserStorageInfo to fill and
 * the camera's region URL. onPostExecute then passes the filled info, or null, to the listener.
 */
package com.arcsoft.privarex.account;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.coreapi.sdk.LecamCloudAPI;
import com.arcsoft.coreapi.sdk.LecamCloudDef.UserStorageInfo;

/**
 * Reads how much cloud recording time a camera uses and how much its plan allows, from the
 * camera's region server.
 */
public class ServiceInfoTask extends BackgroundTask<String, Void, UserStorageInfo> {
    private final String deviceId;
    private final CameraInfo camera;
    private final StorageInfoListener listener;

    public ServiceInfoTask(String deviceId, CameraInfo camera, StorageInfoListener listener) {
        this.deviceId = deviceId;
        this.camera = camera;
        this.listener = listener;
    }

    @Override
    protected UserStorageInfo doInBackground(String... params) {
        // Without a camera there is no region URL to ask, so the listener later hears null, the
        // same as for a failed call.
        if (camera == null) {
            Logger.info("ServiceInfoTask", "no camera " + deviceId);
            return null;
        }
        UserStorageInfo info = new UserStorageInfo();
        int result = LecamCloudAPI.getInstance().getClipStorage(deviceId, info, camera.getRegionUrl());
        Logger.info("ServiceInfoTask", "getClipStorage " + deviceId + " returned " + result);
        // Any non-zero return discards the info, even if the call filled part of it.
        return result == 0 ? info : null;
    }

    @Override
    protected void onPostExecute(UserStorageInfo result) {
        if (listener != null) {
            listener.onGetClipStorageCompleted(this, result);
        }
    }
}
