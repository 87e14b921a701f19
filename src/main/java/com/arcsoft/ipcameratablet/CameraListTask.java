/*
 * Background task that refreshes the camera list from the server. doInBackground loads the cameras
 * and merges local data into them, and onPostExecute applies the result to the page. The page is
 * reached through the loader, as owner.owner. When camera groups are enabled, the returned list
 * may be narrowed to one group.
 */
package com.arcsoft.ipcameratablet;

import android.text.TextUtils;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.core.PeerManager;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.privarex.utils.PreferenceStore;

import java.util.ArrayList;

class CameraListTask extends BackgroundTask
{
    final CameraListLoader owner;

    CameraListTask(CameraListLoader owner)
    {
        this.owner = owner;
    }

    @Override
    protected Object doInBackground(Object params[])
    {
        return loadCameras((Void[])params);
    }

    @Override
    protected void onPostExecute(Object result)
    {
        applyCameraList((ArrayList)result);
    }

    protected ArrayList<CameraInfo> loadCameras(Void params[])
    {
        owner.owner.cameraInfoManager.loadCamerasFromServer();
        ArrayList<CameraInfo> cameraList = owner.owner.cameraInfoManager.getCameras();
        owner.owner.mergeLocalCameraData(cameraList);
        // With groups on, the saved GroupId filters the list; a null or empty filter result falls
        // back to the full server list.
        if(AppConfig.supportCameraGroup)
        {
            PreferenceStore prefstore = PreferenceStore.open(owner.owner.getActivity().getApplicationContext(), "GeneralInfo");
            ArrayList<CameraInfo> groupCameras = (ArrayList<CameraInfo>)owner.owner.filterByGroup(prefstore.getString("GroupId", ""), cameraList);
            if(groupCameras != null && groupCameras.size() > 0)
                return groupCameras;
        }
        return cameraList;
    }

    protected void applyCameraList(ArrayList<CameraInfo> cameraList)
    {
        // All work is skipped when the load gave no list or the page was destroyed while the task
        // ran.
        if (cameraList != null && !owner.owner.isDestroyed())
        {
            owner.owner.mergeCameraList(cameraList);
            ArrayList<String> allCamera = new ArrayList<String>();
            for(CameraInfo item:cameraList)
            {
                allCamera.add(item.getSrcId());
                // Each camera that PeerManager reports as not connected gets motion detect set.
                // While a camera add is pending, a non-empty display name is also saved under the
                // last-name preference key.
                if(!PeerManager.isConnected(item.getSrcId()))
                {
                    item.setMotionDetect(true);
                    if (owner.owner.addCameraPending && !TextUtils.isEmpty(item.getDisplayName()))
                    {
                        PreferenceStore preferences = PreferenceStore.open(owner.owner.activity,"GeneralInfo");
                        preferences.putString("com.talmera.aws.LASTNNAME",item.getDisplayName());
                        preferences.commit();
                    }
                }
            }

            // The follow-up steps run in this order: preview tasks, firmware check, preview fetch
            // and list redraw. Last, the manager's full camera list is saved to the database, not
            // the possibly filtered one.
            owner.owner.refreshCameraTasks(true,false);
            owner.owner.checkFirmwareUpdates();
            owner.owner.updateGetDevicePreviewTask(0,0);
            owner.owner.scheduleListRefresh();
            owner.owner.cameraDatabase.saveCameras(owner.owner.cameraInfoManager.getCameras());
        }
    }
}
