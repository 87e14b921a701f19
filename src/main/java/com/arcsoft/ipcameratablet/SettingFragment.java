/*
 * Each of the three callbacks passes the CameraSubject that the event concerns.
 */
package com.arcsoft.ipcameratablet;

/**
 * A screen that follows a camera session: it hears when the session opens, changes and closes.
 */
public interface SettingFragment {
    void onCameraOpened(CameraSubject subject);

    void onCameraUpdated(CameraSubject subject);

    void onCameraClosed(CameraSubject subject);
}
