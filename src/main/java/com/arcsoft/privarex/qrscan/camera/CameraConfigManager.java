/*
 * Holds a snapshot of the preview format, its string form and the preview size, taken once by
 * initFromCameraParameters. The getters return that snapshot. They give 0 and null until it has
 * run, and they do not follow later changes to the camera parameters.
 */
package com.arcsoft.privarex.qrscan.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.Log;

/**
 * Reads the camera's preview settings once the driver is open: the preview format, which decides
 * how frames are decoded, and the preview resolution.
 */
final class CameraConfigManager {

    private Point cameraResolution;
    private int previewFormat;
    private String previewFormatString;

    /** The settings come from the camera itself, so the context is not needed. */
    CameraConfigManager(Context context) {
    }

    void initFromCameraParameters(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        previewFormat = parameters.getPreviewFormat();
        // This is the raw string value of the preview-format parameter. Parameters.get returns
        // null when the driver does not report it.
        previewFormatString = parameters.get("preview-format");
        Camera.Size size = parameters.getPreviewSize();
        // Width by height as the driver reports them; for example, a 640 by 480 preview gives
        // Point(640, 480).
        cameraResolution = new Point(size.width, size.height);
        Log.d("CameraConfigManager", "preview format " + previewFormat + '/' + previewFormatString
                + ", resolution " + cameraResolution);
    }

    Point getCameraResolution() {
        return cameraResolution;
    }

    int getPreviewFormat() {
        return previewFormat;
    }

    String getPreviewFormatString() {
        return previewFormatString;
    }
}
