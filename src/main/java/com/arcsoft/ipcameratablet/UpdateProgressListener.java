package com.arcsoft.ipcameratablet;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.tasks.UpdateHelper;
import com.arcsoft.privarex.utils.OnUpdateStateListener;

/**
 * Listens for firmware update progress and hands results to the main thread unless the page is
 * destroyed.
 */
class UpdateProgressListener implements OnUpdateStateListener
{
    final MainTabletPage owner;
    UpdateProgressListener(MainTabletPage owner)
    {
        this.owner = owner;
    }

    @Override
    public void onProgress(String s, int i)
    {
        owner.scheduleListRefresh();
    }

    @Override
    public void onDownloadTimeout(String s)
    {
        Logger.info("TestUpdate", "downloading timeout");
        if (!owner.isDestroyed())
            owner.mainHandler.postAtFrontOfQueue(new DownloadTimeoutRunnable(this, s));
    }

    @Override
    public void onInstallTimeout(String s)
    {
        Logger.info("TestUpdate", "installing timeout");
        // The destroyed check here has an empty body, so install timeouts do nothing beyond the
        // log.
        if (owner.isDestroyed())
        {
        }
    }

    @Override
    public void onFailed(final String s, final int i)
    {
        Logger.info("TestUpdate", "onFailed");
        if (!owner.isDestroyed())
            owner.mainHandler.post(new UpdateFailedRunnable(this, s, i));
    }

    @Override
    public void onCompleted(final String s)
    {
        Logger.info("TestUpdate", "onCompleted");
        if (!owner.isDestroyed())
            owner.mainHandler.post(new UpdateCompletedRunnable(this, s));
    }

    /**
     * Resets the camera to waiting; with flag set and not returning from a child screen it also
     * shows the failure with code i.
     */
    final void finishUpdate(String s, int i, boolean flag)
    {
        CameraInfo item = owner.cameraInfoManager.findCameraById(s);
        if (item != null)
        {
            item.resetToWaiting();
            owner.scheduleListRefresh();
            if(flag && !owner.returningFromChild)
                UpdateHelper.showUpdateError(owner.activity, item.getDisplayName(), i);
        }
    }
    /**
     * With flag set, runs a new update check so the list shows the installed firmware state.
     */
    void setUpdateCompleted(String s, boolean flag)
    {
        CameraInfo item = owner.cameraInfoManager.findCameraById(s);
        if(item != null)
        {
            if(flag)
                UpdateHelper.checkCameraUpdate(item.getSrcId(), owner.listCallback);
            if(AppConfig.notifyUpdateCompleted)
                owner.showUpdateSuccessDialog(item);
        }
        else
            Logger.debug("TestUpdate", "setUpdateCompleted but can not find camera in main");
    }
}
