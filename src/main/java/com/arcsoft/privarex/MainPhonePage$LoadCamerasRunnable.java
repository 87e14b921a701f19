/*
 * Reloads the camera list in a BackgroundTask. The background step fetches cameras from the
 * server, updates their system time and, when groups are enabled, narrows them to the stored
 * group. The result step merges the cameras into the page and restarts its camera tasks.
 */
package com.arcsoft.privarex;

import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.privarex.utils.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

class MainPhonePage$LoadCamerasRunnable implements Runnable {
    final MainPhonePage page;

    MainPhonePage$LoadCamerasRunnable(MainPhonePage page) {
        this.page = page;
    }

    @Override
    public void run() {
        new BackgroundTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                // doInBackground and onPostExecute only adapt the untyped task methods to
                // loadCameras and applyCameras.
                return loadCameras((Void[]) params);
            }

            @Override
            protected void onPostExecute(Object result) {
                applyCameras((List) result);
            }

            protected List<CameraInfo> loadCameras(Void... params) {
                List<CameraInfo> cameras = null;
                page.cameraRegistry.loadCamerasFromServer();
                ArrayList<CameraInfo> allCameras = page.cameraRegistry.getCameras();
                page.updateSystemTime(allCameras);
                if (AppConfig.groupEnabled) {
                    PreferenceStore store = PreferenceStore.open(page.getActivity().getApplicationContext(), "GeneralInfo");
                    // The group id is read from the GeneralInfo store under the GroupId key.
                    cameras = page.filterCamerasByGroup(store.getString("GroupId", ""), allCameras);
                    // Fall back to all cameras when the group filter yields nothing
                    if (cameras != null && cameras.size() > 0) {
                        return cameras;
                    }
                }
                return allCameras;
            }

            protected void applyCameras(List<CameraInfo> cameras) {
                // Once the page is destroyed nothing happens here, and the refresh indicator is
                // not hidden either; a null list only hides the indicator.
                if (!page.isDestroyed()) {
                    if (cameras != null) {
                        page.mergeCameraList(cameras);
                        page.scheduleListRefresh();
                        // These steps run after the merge and in this order on each load that
                        // returns a list; startBackgroundSync runs only when groups are enabled.
                        page.startCameraTasks(true, false);
                        page.checkCameraFirmware();
                        page.updateDevicePreviewTask(0, 0);
                        if (AppConfig.groupEnabled) {
                            page.startBackgroundSync();
                        }
                    }
                    page.cameraListView.hideRefreshing();
                }
            }
        }.execute(new Void[0]);
    }
}
