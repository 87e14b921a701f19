package com.arcsoft.privarex.qrscan.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.util.Log;

/**
 * Callback for the camera API. After setting the handler and message that you want a camera frame
 * to be placed in, call requestPreviewFrame(). The camera will call onPreviewFrame with the data.
 * 
 */
final class PreviewFrameListener implements Camera.PreviewCallback {

    private final CameraConfigManager configManager;
    private Handler previewHandler;
    private int previewMessage;
    private final boolean sdkAbove3;

    PreviewFrameListener(CameraConfigManager configManager, boolean sdkAboveThree) {
        this.configManager = configManager;
        this.sdkAbove3 = sdkAboveThree;
    }

    /**
     * Must be set before each requestPreviewFrame, because it is cleared after one delivery.
     */
    void setHandler(Handler previewHandler, int previewMessage) {
        this.previewHandler = previewHandler;
        this.previewMessage = previewMessage;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (camera != null) {
            Camera.Size previewSize = camera.getParameters().getPreviewSize();
            if (!this.sdkAbove3) {
                // On API level 3 and below the callback stays registered, so it is removed here to
                // act as one-shot.
                camera.setPreviewCallback(null);
            }
            if (previewHandler != null) {
                // arg1 and arg2 carry the preview width and height, and obj carries the raw frame
                // bytes.
                previewHandler.obtainMessage(previewMessage, previewSize.width,
                        previewSize.height, data).sendToTarget();
                // One frame per request. Later frames are logged and dropped until a new handler
                // is set.
                previewHandler = null;
            } else {
                Log.d("PreviewCallback","Got preview callback, but no handler for it");
            }
        }
    }

}
