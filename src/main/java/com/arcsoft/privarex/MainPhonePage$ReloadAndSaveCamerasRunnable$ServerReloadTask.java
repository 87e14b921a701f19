/*
 * Reloads the camera list from the server for the page and is started by
 * ReloadAndSaveCamerasRunnable. loadCameras fills the shared registry from the server and picks
 * either the whole list or the saved group's part of it. onPostExecute hands that list to
 * onCamerasLoaded, which merges it into the rows, starts the update and firmware checks, asks for
 * previews and a redraw, and saves the registry.
 */
package com.arcsoft.privarex;

import android.text.TextUtils;

import com.arcsoft.privarex.core.PeerManager;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.privarex.utils.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Background reload used after cameras change. It merges the result and flags unknown devices,
 * then restarts tasks and saves the registry to the database.
 */
class MainPhonePage$ReloadAndSaveCamerasRunnable$ServerReloadTask extends BackgroundTask {
    final MainPhonePage$ReloadAndSaveCamerasRunnable parent;

    MainPhonePage$ReloadAndSaveCamerasRunnable$ServerReloadTask(MainPhonePage$ReloadAndSaveCamerasRunnable parent) {
        this.parent = parent;
    }

    protected List<CameraInfo> loadCameras(Void... voidArr) {
        List<CameraInfo> list = null;
        // The server load fills the registry first, and getCameras then reads what it holds.
        this.parent.page.cameraRegistry.loadCamerasFromServer();
        ArrayList cameras = this.parent.page.cameraRegistry.getCameras();
        if (AppConfig.supportCameraGroup) {
            // With no saved GroupId, the default empty string makes filterCamerasByGroup return
            // null, so the whole list is used. A group with no listed cameras also falls back to
            // the whole list.
            List filterCamerasByGroup = this.parent.page.filterCamerasByGroup(PreferenceStore.open(this.parent.page.getActivity().getApplicationContext(), "GeneralInfo").getString("GroupId", ""), cameras);
            if (filterCamerasByGroup == null || filterCamerasByGroup.size() <= 0) {
                list = cameras;
            } else {
                list = filterCamerasByGroup;
            }
        } else {
            list = cameras;
            // Only this branch stores the list for a later filterCameras call.
            this.parent.page.cacheCameras(list);
        }
        return list;
    }

    protected void onCamerasLoaded(List<CameraInfo> list) {
        // Nothing happens if the page is gone or the load returned null.
        if (!this.parent.page.isDestroyed() && list != null) {
            this.parent.page.mergeCameraList(list);
            ArrayList arrayList = new ArrayList();
            for (CameraInfo cameraInfo : list) {
                arrayList.add(cameraInfo.getSrcId());
                // Cameras not yet known get motion detection turned on. While an add is pending,
                // their non-empty name is stored as the last name.
                if (!PeerManager.isConnected(cameraInfo.getSrcId())) {
                    // The test is PeerManager.isConnected on the srcId, so on every reload each
                    // camera without a connected peer gets motion detection set.
                    cameraInfo.setMotionDetect(true);
                    if (this.parent.page.addCameraPending && !TextUtils.isEmpty(cameraInfo.getDisplayName())) {
                        PreferenceStore preferences = PreferenceStore.open(this.parent.page.activity, "GeneralInfo");
                        preferences.putString("com.talmera.aws.LASTNNAME", cameraInfo.getDisplayName());
                        preferences.commit();
                    }
                }
            }
            // showDialog true and silent false are passed on to UpdateHelper.handleUpdateList,
            // after sessionMap is rebuilt with one entry per listed camera.
            this.parent.page.startCameraTasks(true, false);
            this.parent.page.checkCameraFirmware();
            // An end of 0 makes updateDevicePreviewTask use the rows on screen, reaching at least
            // index 3.
            this.parent.page.updateDevicePreviewTask(0, 0);
            this.parent.page.scheduleListRefresh();
            // The whole registry is saved, not just the possibly group-filtered list.
            this.parent.page.cameraDatabase.saveCameras(this.parent.page.cameraRegistry.getCameras());
        }
    }

    @Override
    protected Object doInBackground(Object[] objArr) {
        return loadCameras((Void[]) objArr);
    }

    @Override
    protected void onPostExecute(Object result) {
        // The cast matches what loadCameras returns through doInBackground; a null result reaches
        // onCamerasLoaded and is ignored there.
        onCamerasLoaded((List) result);
    }
}
