/*
 * Reloads the cameras of the saved group and applies them to the page. doInBackground forwards to
 * loadCameras, which queries the registry with the activity's content resolver and the saved group
 * id, copies the result into a fixed-size list and caches it. onPostExecute passes the result to
 * onCamerasLoaded, which merges it, schedules a redraw and restarts camera tasks. Any load failure
 * becomes null and leaves the page as it was.
 */
package com.arcsoft.privarex;

import android.app.Activity;

import com.arcsoft.privarex.camera.CameraGroupLoader;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.utils.BackgroundTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reloads the camera list for the saved group from the content resolver and, on success, merges it
 * and restarts camera tasks.
 */
class MainPhonePage$GroupCamerasLoadTask extends BackgroundTask {
    final MainPhonePage page;

    MainPhonePage$GroupCamerasLoadTask(MainPhonePage mainPhonePage) {
        this.page = mainPhonePage;
    }

    protected List<CameraInfo> loadCameras(Void... voidArr) {
        List<CameraInfo> list = null;
        try {
            Activity activity = this.page.getActivity();
            // Any exception here, including a missing activity or a failed query, is caught below
            // and turns into a null result.
            ArrayList cameras = this.page.cameraRegistry.getCamerasInGroup(activity.getContentResolver(), CameraGroupLoader.getSavedGroupId(activity));
            // The copy into an array wrapped by Arrays.asList gives a fixed-size list, so adding
            // to it or removing from it later throws UnsupportedOperationException.
            CameraInfo[] cameraInfoArr = new CameraInfo[cameras.size()];
            cameras.toArray(cameraInfoArr);
            list = Arrays.asList(cameraInfoArr);
            this.page.cacheCameras(list);
        } catch (Exception e) {
            Logger.debug("MainPhonePage", String.format("reload camera list failed: %s", new Object[]{e.getMessage()}));
            list = null;
        }
        return list;
    }

    protected void onCamerasLoaded(List<CameraInfo> list) {
        // A null list means the load failed, so the current list and tasks are left untouched.
        if (list != null) {
            this.page.mergeCameraList(list);
            this.page.scheduleListRefresh();
            this.page.startCameraTasks(true, false);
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
