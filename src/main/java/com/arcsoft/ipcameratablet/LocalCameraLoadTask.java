/*
 * Background task that fills the page from cameras stored locally. Off the UI thread, it loads
 * them for the current user and merges local data into a copy of the list. On completion it merges
 * that list into the page, requests a preview for each camera entry, and schedules a preview fetch
 * and a list redraw.
 */
package com.arcsoft.ipcameratablet;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.utils.BackgroundTask;

import java.util.ArrayList;
import java.util.List;

class LocalCameraLoadTask extends BackgroundTask
{
    final MainTabletPage owner;

    LocalCameraLoadTask(MainTabletPage owner)
    {
        this.owner = owner;
    }

    @Override
    protected Object doInBackground(Object params[])
    {
        return loadLocalCameras((Void[])params);
    }

    @Override
    protected void onPostExecute(Object result)
    {
        showLocalCameras((List<CameraInfo>)result);
    }

    protected List<CameraInfo> loadLocalCameras(Void params[])
    {
        owner.cameraInfoManager.loadCamerasFromLocal(owner.activity,owner.userName);
        ArrayList<CameraInfo> cameraInfoList;
        // A copy taken under the manager's lock: a server load changes its list meanwhile.
        synchronized (owner.cameraInfoManager)
        {
            cameraInfoList = new ArrayList<CameraInfo>(owner.cameraInfoManager.getCameras());
        }
        owner.mergeLocalCameraData(cameraInfoList);
        return cameraInfoList;
    }

    protected void showLocalCameras(List<CameraInfo> list)
    {
        // A page destroyed while the load ran gets no updates. The end log line still prints when
        // the list is null.
        if (!owner.isDestroyed())
        {
            if(list!=null)
            {
                owner.mergeCameraList(list);
                // Previews are requested for every entry in owner.cameraItems, not only for the
                // cameras just loaded.
                releaseCameras();

                owner.updateGetDevicePreviewTask(0,0);
                owner.scheduleListRefresh();
            }
            Logger.info("MainTabletPage", "end GetCameraList from local DB");
        }
    }

    private void releaseCameras()
    {
        CameraInfo ci;
        for(CameraEntry item:owner.cameraItems)
        {
            ci = item.camera;
            ci.requestPreview(owner.activity);
        }
    }
}
