/*
 * Receives update-state callbacks for cameras and forwards them to the owner page. Progress only
 * redraws the list. Download timeouts, failures and completions are posted to the main handler as
 * runnables, which call finishUpdate or setUpdateCompleted; both look up the camera by id. Once
 * the page is destroyed, those three callbacks post nothing.
 */
package com.arcsoft.ipcameratablet;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.tasks.UpdateHelper;
import com.arcsoft.privarex.utils.OnUpdateStateListener;

class UpdateProgressListener implements OnUpdateStateListener
{
    final MainTabletPage owner;
    UpdateProgressListener(MainTabletPage owner)
    {
        this.owner = owner;
    }

    @Override
    public void onProgress(String srcId, int progress)
    {
        owner.scheduleListRefresh();
    }

    @Override
    public void onDownloadTimeout(String srcId)
    {
        Logger.info("TestUpdate", "downloading timeout");
        // postAtFrontOfQueue runs the timeout ahead of messages already queued, while failures and
        // completions wait their turn.
        if (!owner.isDestroyed())
            owner.mainHandler.postAtFrontOfQueue(new DownloadTimeoutRunnable(this, srcId));
    }

    @Override
    public void onInstallTimeout(String srcId)
    {
        Logger.info("TestUpdate", "installing timeout");
        if (owner.isDestroyed())
        {
        }
    }

    @Override
    public void onFailed(final String srcId, final int errorCode)
    {
        Logger.info("TestUpdate", "onFailed");
        if (!owner.isDestroyed())
            owner.mainHandler.post(new UpdateFailedRunnable(this, srcId, errorCode));
    }

    @Override
    public void onCompleted(final String srcId)
    {
        Logger.info("TestUpdate", "onCompleted");
        if (!owner.isDestroyed())
            owner.mainHandler.post(new UpdateCompletedRunnable(this, srcId));
    }

    /**
     * Resets the camera to waiting; with showError set and not returning from a child screen it also
     * shows the failure with errorCode.
     */
    final void finishUpdate(String srcId, int errorCode, boolean showError)
    {
        // An id the manager no longer knows is ignored, with no reset or redraw.
        CameraInfo item = owner.cameraInfoManager.findCameraById(srcId);
        if (item != null)
        {
            item.resetToWaiting();
            owner.scheduleListRefresh();
            // returningFromChild suppresses only the error dialog; the reset and redraw still
            // happen.
            if(showError && !owner.returningFromChild)
                UpdateHelper.showUpdateError(owner.activity, item.getDisplayName(), errorCode);
        }
    }
    /**
     * With checkAgain set, runs a new update check so the list shows the installed firmware state.
     */
    void setUpdateCompleted(String srcId, boolean checkAgain)
    {
        CameraInfo item = owner.cameraInfoManager.findCameraById(srcId);
        if(item != null)
        {
            if(checkAgain)
                UpdateHelper.checkCameraUpdate(item.getSrcId(), owner.listCallback);
            // The success dialog depends only on the AppConfig flag, not on checkAgain.
            if(AppConfig.notifyUpdateCompleted)
                owner.showUpdateSuccessDialog(item);
        }
        else
            Logger.debug("TestUpdate", "setUpdateCompleted but can not find camera in main");
    }
}
