/*
 * Loads the account's cameras from local storage in loadCameras, which also caches the returned
 * list. onPostExecute passes that list to onCamerasLoaded. When the page is alive and the list is
 * non-null, the registry's full set is merged and each item is asked for a preview. The preview
 * task is then reset to (0, 0) and the list is scheduled to redraw. The end log line is written
 * even for a null list.
 */
package com.arcsoft.privarex;

import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.utils.BackgroundTask;

import java.util.List;

/**
 * Loads the cameras stored locally for the account, caches them, and on the UI thread merges them
 * and asks each listed camera for a preview.
 */
class MainPhonePage$LocalCamerasLoadTask extends BackgroundTask {
    final MainPhonePage page;

    MainPhonePage$LocalCamerasLoadTask(MainPhonePage mainPhonePage) {
        this.page = mainPhonePage;
    }

    protected List<CameraInfo> loadCameras(Void... voidArr) {
        // Uses the page's activity and accountName, so both must be set before this task runs.
        List cameras = this.page.cameraRegistry.loadCamerasFromLocal(this.page.activity, this.page.accountName);
        this.page.cacheCameras(cameras);
        return cameras;
    }

    protected void onCamerasLoaded(List<CameraInfo> list) {
        // Skip all UI work if the page was destroyed while the load ran.
        if (!this.page.isDestroyed()) {
            if (list != null) {
                // The local load returns only the cameras it added; the list to merge is all the
                // registry holds, so cameras that the server load listed first are kept.
                this.page.mergeCameraList(this.page.cameraRegistry.getCameras());
                releaseCameraViews();
                // Called with the same (0, 0) arguments as the full load task uses after its
                // merge.
                this.page.updateDevicePreviewTask(0, 0);
                this.page.scheduleListRefresh();
            }
            Logger.info("MainPhonePage", "end GetCameraList from local DB");
        }
    }

    private void releaseCameraViews() {
        if (this.page.cameraItems != null) {
            // Iterates the page's current items after the merge, so cameras added by the merge are
            // included.
            for (CameraViewHolder cameraViewHolder : this.page.cameraItems) {
                cameraViewHolder.camera.requestPreview(this.page.activity);
            }
        }
    }

    @Override
    protected Object doInBackground(Object[] objArr) {
        return loadCameras((Void[]) objArr);
    }

    @Override
    protected void onPostExecute(Object result) {
        onCamerasLoaded((List) result);
    }
}
