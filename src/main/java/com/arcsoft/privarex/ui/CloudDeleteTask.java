/*
 * Deletes the selected clips from the cloud and then from the local clip database, reporting
 * progress and failure through the owner bar. The pre step turns on the owner's loading indicator.
 * The work step sends comma-joined clip ids to CoreCloudAPI.removeFile in batches and removes each
 * accepted batch through ClipDbHelper. The post step shows a failure toast, turns loading off and
 * closes the menu.
 */
package com.arcsoft.privarex.ui;

import android.text.TextUtils;

import com.talmera.aws.R;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.coreapi.sdk.CoreCloudAPI;
import com.arcsoft.homelink.db.ClipDbHelper;
import com.arcsoft.homelink.entity.RecordVideoInfo;

import java.util.List;

class CloudDeleteTask extends BackgroundTask<Void, Void, Integer> {
    final VideoMultiSelectBar owner;

    CloudDeleteTask(VideoMultiSelectBar owner) {
        this.owner = owner;
    }

    @Override
    protected void onPreExecute() {
        if (owner.selectionCallback != null) {
            owner.selectionCallback.onLoading(true, R.string.deleting);
        }
    }

    @Override
    protected Integer doInBackground(Void... params) {
        // res starts at 0 so the loop runs; 30001 is accepted alongside 0 as success throughout
        // this class, and any other code stops further batches.
        int res = 0;
        if (owner.selectedVideos != null && owner.selectedVideos.size() > 0) {
            Logger.error("TopMultiSelectMemuBar", "delete recorded video from cloud start!");
            String strIndex = "";
            // nStartIndex marks the first selected clip not yet removed from the database, so each
            // accepted batch deletes exactly the sublist it sent.
            int nStartIndex = 0;
            for (int i = 0; i < owner.selectedVideos.size() && (res == 0 || res == 30001); i++) {
                strIndex += TextUtils.isEmpty(strIndex) ? owner.selectedVideos.get(i).getClipId() :
                        "," + owner.selectedVideos.get(i).getClipId();
                // ids are sent in batches once the joined list exceeds 1500 characters
                if (strIndex.length() > 1500) {
                    // With 10-character ids a batch closes at 137 ids, when the joined length
                    // reaches 1506 (136 ids give only 1495); the device id of the clip that closed
                    // the batch goes with the whole request.
                    res = CoreCloudAPI.getInstance().removeFile(strIndex,
                            owner.selectedVideos.get(i).getDeviceId(), owner.cameraInfo.getRegionUrl());
                    Logger.info("", "removeFile1---> res=" + res);
                    strIndex = "";
                    if ((res == 0) || (res == 30001)) {
                        List<RecordVideoInfo> deletedClips = owner.selectedVideos.subList(nStartIndex, i + 1);
                        ClipDbHelper.deleteClips(owner.context, deletedClips);
                        nStartIndex = i + 1;
                    }
                }
            }
            // Leftover ids below the threshold go in one final request, sent with the last
            // selected clip's device id.
            if ((res == 0 || res == 30001) && TextUtils.isEmpty(strIndex) == false) {
                res = CoreCloudAPI.getInstance().removeFile(strIndex,
                        owner.selectedVideos.get(owner.selectedVideos.size() - 1).getDeviceId(),
                        owner.cameraInfo.getRegionUrl());
                Logger.info("", "removeFile2: res=" + res);
            }
            Logger.error("TopMultiSelectMemuBar", "delete recorded video from cloud end!");
            if ((res == 0) || (res == 30001)) {
                // strIndex still holds the leftover ids here, so a non-empty value means the final
                // request was sent and accepted for those clips.
                if (TextUtils.isEmpty(strIndex) == false) {
                    List<RecordVideoInfo> deletedClips = owner.selectedVideos.subList(nStartIndex, owner.selectedVideos.size());
                    ClipDbHelper.deleteClips(owner.context, deletedClips);
                }
            }
            Logger.error("TopMultiSelectMemuBar", "delete recorded video from database end!");
        }
        return res;
    }

    @Override
    protected void onPostExecute(Integer result) {
        onDeleteFinished(result);
    }

    protected void onDeleteFinished(Integer result) {
        if (result != 0 && result != 30001) {
            int cliptips = R.string.delete_clip_failed;
            if (owner.selectedVideos != null && owner.selectedVideos.size() > 0) {
                cliptips = R.string.delete_clips_failed;
            }
            DeviceUtils.showToast(owner.context, cliptips);
        }
        // Loading is turned off before closeMenu, because hiding the menu sets selectionCallback
        // to null.
        if (owner.selectionCallback != null) {
            owner.selectionCallback.onLoading(false, R.string.deleting);
        }
        owner.closeMenu();
    }
}
