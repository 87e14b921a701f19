/*
 * Receives firmware update progress and outcomes by camera id and updates the page. Progress only
 * redraws the list. Download timeout, failure and completion are posted to the front of
 * mainHandler's queue so they run before other queued work, and nothing is posted once the page is
 * destroyed.
 */
package com.arcsoft.privarex;

import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.tasks.UpdateHelper;
import com.arcsoft.privarex.utils.OnUpdateStateListener;

class MainPhonePage$UpdateStateListener implements OnUpdateStateListener {
    final MainPhonePage page;

    MainPhonePage$UpdateStateListener(MainPhonePage page) {
        this.page = page;
    }

    @Override
    public void onProgress(String camera, int progress) {
        page.scheduleListRefresh();
    }

    @Override
    public void onDownloadTimeout(final String camera) {
        Logger.info("TestUpdate", "downloading timeout");
        if (!page.isDestroyed()) {
            page.mainHandler.postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    // -1 matches neither special code in applyUpdateResult, so a timed-out
                    // download can go on to a forced or prompted update.
                    applyUpdateResult(camera, true, -1);
                }
            });
        }
    }

    @Override
    public void onInstallTimeout(String camera) {
        Logger.info("TestUpdate", "installing timeout");
        if (page.isDestroyed()) {
        }
    }

    @Override
    public void onFailed(final String camera, final int errorCode) {
        Logger.info("TestUpdate", "onFailed");
        if (!page.isDestroyed()) {
            page.mainHandler.postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    applyUpdateResult(camera, true, errorCode);
                }
            });
        }
    }

    @Override
    public void onCompleted(final String camera) {
        Logger.info("TestUpdate", "onCompleted");
        if (!page.isDestroyed()) {
            page.mainHandler.postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    applyCompleted(camera, true);
                }
            });
        }
    }

    /**
     * Resets the camera to waiting and redraws the list. Two error codes then show an error
     * dialog. Otherwise, unless ignoreResume is set, a pending update is forced before an
     * available update is prompted. An unknown id does nothing.
     */
    final void applyUpdateResult(String camera, boolean success, int errorCode) {
        CameraInfo cameraInfo = page.cameraRegistry.findCameraById(camera);
        if (cameraInfo != null) {
            cameraInfo.resetToWaiting();
            page.scheduleListRefresh();
            if (errorCode == -1073741566 || errorCode == -1073741564) {
                UpdateHelper.showUpdateError(page.activity, cameraInfo.getDisplayName(), errorCode);
            } else if (success && !page.ignoreResume && cameraInfo.hasPendingUpdate()) {
                page.startForceFirmwareUpdate(cameraInfo);
            } else if (success && !page.ignoreResume && cameraInfo.hasFirmwareUpdate()) {
                page.promptFirmwareUpdate(cameraInfo);
            }
        }
    }

    private void applyCompleted(String camera, boolean success) {
        CameraInfo cameraInfo = page.cameraRegistry.findCameraById(camera);
        if (cameraInfo != null) {
            if (success) {
                // A successful completion starts a new update check through syncCallback.
                UpdateHelper.checkCameraUpdate(cameraInfo.getSrcId(), page.syncCallback);
            }
            // The device check cycle starts only when checkDeviceAfterUpdate is set.
            if (AppConfig.checkDeviceAfterUpdate) {
                page.startUpdateDeviceCheckCycle(cameraInfo);
                return;
            }
            return;
        }
        Logger.debug("TestUpdate", "setUpdateCompleted but can not find camera in main");
    }
}
