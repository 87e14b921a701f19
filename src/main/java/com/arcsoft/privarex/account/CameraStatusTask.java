/*
 * Runs PurchaseManager.getDeviceInfoBySrcId off the main thread. Back on the main thread it merges
 * the answer into the given CameraInfo and then calls done.
 */
package com.arcsoft.privarex.account;

import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.esd.DeviceInfo;

/**
 * Reloads one camera's record (status, plan, settings summary) from the cloud into the camera,
 * then runs the given callback on the main thread, whether or not the reload worked.
 */
public class CameraStatusTask extends BackgroundTask<Void, Void, DeviceInfo> {
    private final String srcId;
    private final CameraInfo camera;
    private final Runnable done;

    public CameraStatusTask(String srcId, CameraInfo camera, Runnable done) {
        this.srcId = srcId;
        this.camera = camera;
        this.done = done;
    }

    @Override
    protected DeviceInfo doInBackground(Void... params) {
        // A null answer comes back when the lookup fails, and it skips the merge.
        return PurchaseManager.getDeviceInfoBySrcId(srcId, true);
    }

    @Override
    protected void onPostExecute(DeviceInfo info) {
        if (info != null) {
            // The DeviceInfo is first converted into a fresh CameraInfo and then merged into the
            // existing one, so callers keep holding the same camera instance.
            camera.updateFrom(CameraInfo.fromDeviceInfo(info, null), null);
        }
        done.run();
    }
}
