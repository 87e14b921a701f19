/*
 * Applies the results of a firmware update check to the listed cameras and schedules a delayed
 * re-check for cameras whose check failed. It then decides whether to show the update dialog now
 * or defer it.
 */
package com.arcsoft.privarex;

import android.os.Message;

import com.arcsoft.privarex.core.PeerManager;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.tasks.CheckCameraUpdateCallback;
import com.arcsoft.privarex.tasks.UpdateHelper;
import com.arcsoft.esd.CheckCameraRet;

import java.util.ArrayList;
import java.util.List;

class MainPhonePage$UpdateCheckCallback implements CheckCameraUpdateCallback {
    final MainPhonePage page;

    MainPhonePage$UpdateCheckCallback(MainPhonePage page) {
        this.page = page;
    }

    @Override
    public void onResult(List<String> cameraIds, CheckCameraRet[] results, boolean showDialog, boolean silent) {
        // cameraIds and results are matched by index, so both must be non-null and the same
        // length; otherwise the callback does nothing, not even a list refresh.
        if (cameraIds != null && results != null && cameraIds.size() == results.length) {
            List<String> retryIds = new ArrayList();
            int i = 0;
            while (i < cameraIds.size()) {
                CameraInfo info = page.getCameraByCode(cameraIds.get(i));
                if (info != null) {
                    info.applyUpdateCheck(results[i]);
                    if (results[i].iFailFlag != 0) {
                        PendingRequest pendingRequest = (PendingRequest) page.sessionMap.get(info.getSrcId());
                        if (pendingRequest == null) {
                            pendingRequest = new PendingRequest(page, info.getSrcId());
                        }
                        // A failed check is retried only while the camera's retryCount is above
                        // zero, and each retry uses one.
                        if (pendingRequest.retryCount > 0) {
                            pendingRequest.retryCount--;
                            retryIds.add(info.getSrcId());
                        }
                    }
                } else {
                    // An id with no camera in the list has its sessionMap entry dropped.
                    page.sessionMap.remove(cameraIds.get(i));
                }
                i++;
            }
            if (retryIds.size() > 0) {
                // All retries go as one message 14 after 30 seconds, with showDialog and silent
                // packed into arg1 and arg2 as 1 or 0.
                Message message = page.uiHandler.obtainMessage(14, retryIds);
                message.arg1 = showDialog ? 1 : 0;
                message.arg2 = silent ? 1 : 0;
                page.uiHandler.sendMessageDelayed(message, 30000);
            }
            Logger.info("TestUpdate", String.format("check update end: show=[%s], force=[%s]", new Object[]{Boolean.valueOf(showDialog), Boolean.valueOf(silent)}));
            if (showDialog && !UpdateHelper.isUpdateDialogShowing()) {
                // When the user is not logged in, or message 9 is still pending, the dialog is
                // deferred by setting exitRequested.
                if (PeerManager.isLoggedIn() && !page.mainHandler.hasMessages(9)) {
                    Logger.info("TestUpdate", "show update result");
                    page.showUpdateDialog(null, silent);
                } else {
                    Logger.info("TestUpdate", "waiting to show update result");
                    page.exitRequested = true;
                }
            }
            page.scheduleListRefresh();
        }
    }
}
