/*
 * Removes one clip from the cloud on a background task, deletes the matching local clip row when
 * the returned status allows it, and passes the status to the optional callback in onPostExecute.
 */
package com.arcsoft.privarex.account;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.AppMode;
import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.homelink.db.ClipDbHelper;
import com.arcsoft.coreapi.sdk.CoreCloudAPI;

public class DeleteCloudFileTask extends BackgroundTask {
    private final String tag = "DeleteCloudFileTask";
    private DeleteCloudFileCallback listener;
    private String itemId;
    private long parentId;
    private String deviceId;

    public DeleteCloudFileTask(String itemId, long parentId, String deviceId, DeleteCloudFileCallback listener) {
        super();
        this.listener = listener;
        this.itemId = itemId;
        this.parentId = parentId;
        this.deviceId = deviceId;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The params are ignored; removeCloudFile takes every input from the constructor's fields.
        return removeCloudFile((String[]) params);
    }

    /**
     * The camera's region URL picks the server. With no camera found, no region URL is passed.
     */
    protected Integer removeCloudFile(String... params) {
        CameraInfo cameraInfo = CameraManager.getInstance().findCameraById(deviceId);
        // In HemuPro mode a shared camera is tried when no owned camera matches deviceId.
        if(cameraInfo == null && AppConfig.appMode == AppMode.HemuPro) {
            cameraInfo = CameraManager.getInstance().findSharedCameraById(deviceId);
        }
        int result = CoreCloudAPI.getInstance().removeFile(itemId, parentId, cameraInfo != null ? cameraInfo.getRegionUrl() : null);
        Logger.info(tag, "removeFile return result=" + result + ", itemId=" + itemId);
        // Both 0 and 30001 lead to the local row being deleted. Any other status leaves the local
        // clip in place.
        if (result == 0 || result == 30001) {
            // itemId is converted to a long here, so on these two statuses it must hold a decimal
            // number.
            ClipDbHelper.deleteClip(IPCamApplication.getAppContext(), new Long(itemId));
        }
        return result;
    }

    protected void notifyResult(Integer result) {
        Logger.info(tag, "remove file result:" + result);
        if (listener != null) {
            listener.onResult(result);
        }
    }

    @Override
    protected void onPostExecute(Object object) {
        notifyResult((Integer) object);
    }
}
