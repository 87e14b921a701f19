/*
 * Callback interface told the full camera list whenever it changes.
 */
package com.arcsoft.privarex.camera;

import com.arcsoft.privarex.data.CameraInfo;

import java.util.ArrayList;

public interface CameraListener {
    void onCameraListChanged(ArrayList<CameraInfo> cameras);
}
