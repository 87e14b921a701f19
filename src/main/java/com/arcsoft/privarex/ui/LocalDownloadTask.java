/*
 * Queues downloads of the selected clips that are not yet on the device, framed by the owner's
 * loading indicator. For each clip the downloaded check uses the local file path from
 * ClipPathUtil. Clips that are missing are handed to DownloadService.startDownload with their file
 * and cover paths. The post step turns loading off and closes the menu.
 */
package com.arcsoft.privarex.ui;

import com.talmera.aws.R;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.account.UserSession;
import com.arcsoft.privarex.download.DownloadService;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.homelink.database.ClipPathUtil;
import com.arcsoft.homelink.entity.RecordVideoInfo;

class LocalDownloadTask extends BackgroundTask<Void, Void, Void> {
    final VideoMultiSelectBar owner;

    LocalDownloadTask(VideoMultiSelectBar owner) {
        this.owner = owner;
    }

    @Override
    protected void onPreExecute() {
        if (owner.selectionCallback != null) {
            owner.selectionCallback.onLoading(true, R.string.download_loading);
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        Logger.error("TopMultiSelectMemuBar", "download recorded video from cloud start!");

        for (int i = 0; i < owner.selectedVideos.size(); i++) {
            RecordVideoInfo info = owner.selectedVideos.get(i);
            String strCurPath = ClipPathUtil.getClipPath(UserSession.email, info, true);
            // downloadChecker is not null-checked here, so setDownloadChecker must have been
            // called before saving.
            if (!owner.downloadChecker.isDownloaded(strCurPath)) {

                String filePath = ClipPathUtil.getClipPath(UserSession.email, info, true);
                String coverPath = ClipPathUtil.getClipPath(UserSession.email, info, false);
                String downloadFileName = info.getName();
                // File type 100 maps to event 1 and every other type to 0.
                int event = info.getFileType() == 100 ? 1 : 0;
                DownloadService.startDownload(owner.context,
                        event, downloadFileName, filePath, coverPath, info.getDeviceId(),
                        info.getDownloadServer());
            }
        }
        Logger.error("TopMultiSelectMemuBar", "download recorded video from database end!");
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        onDownloadFinished(result);
    }

    protected void onDownloadFinished(Void result) {
        // Loading is turned off before closeMenu, which sets selectionCallback to null.
        if (owner.selectionCallback != null) {
            owner.selectionCallback.onLoading(false, R.string.download_loading);
        }
        owner.closeMenu();
    }
}
