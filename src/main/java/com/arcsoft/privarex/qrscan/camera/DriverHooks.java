/*
 * Static hooks that only write one debug line each, under the CameraManager tag, when the driver
 * opens and when it closes. The private constructor keeps the class from being instantiated.
 */
package com.arcsoft.privarex.qrscan.camera;

import android.util.Log;

/**
 * Runs when the camera driver opens and closes. The barcode scanner this code comes from switched
 * the flashlight here through a hidden system service, which an app cannot reach, so only the
 * events are logged.
 */
final class DriverHooks {

    private DriverHooks() {
    }

    static void onDriverOpened() {
        Log.d("CameraManager", "camera driver opened");
    }

    static void onDriverClosed() {
        Log.d("CameraManager", "camera driver closed");
    }
}
