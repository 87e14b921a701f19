/*
 * Runs when a save task ends and always stops owner's playback first. It then reports the failure
 * or carries out the step chosen by targetState, which is fixed at construction.
 */
package com.arcsoft.privarex;

import com.talmera.aws.R;
import com.arcsoft.privarex.account.SaveEventListener;
import com.arcsoft.privarex.account.SaveEventTask;
import com.arcsoft.privarex.share.ShareDialog;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.homelink.entity.RecordVideoInfo;

/**
 * Ends the saving of the range selected in the timeline manager: the saved clip is shared
 * (targetState 0), the recorded videos are opened (1), or nothing more is done (2). A failed save
 * shows why.
 */
class SaveRangeCallback implements SaveEventListener {
    final PlayerBarController owner;
    final int targetState;

    SaveRangeCallback(PlayerBarController owner, int targetState) {
        this.owner = owner;
        this.targetState = targetState;
    }

    @Override
    public void onSaveFinished(SaveEventTask task, boolean result, int errorCode, long[] itemids) {
        owner.stopPlayback();
        if (!result) {
            DeviceUtils.showToast(owner.activity,
                    errorCode == 20041 ? R.string.save_failed_no_space : R.string.setting_failed);
            return;
        }
        if (targetState == 0) {
            RecordVideoInfo clip = new RecordVideoInfo();
            // Only itemids[0] is used, as both clip id and file id: item 42 gives clip id 42 and
            // file id "42".
            clip.setClipId(itemids[0]);
            clip.setFileId(String.valueOf(itemids[0]));
            clip.setDeviceId(owner.cameraInfo.getSrcId());
            // The new dialog replaces any earlier one held in owner.shareDialog, so owner can
            // reach the one last shown.
            owner.shareDialog = new ShareDialog(owner.activity, R.style.share_dialog_style, owner.cameraInfo.getSrcId());
            owner.shareDialog.setRecordVideoInfo(clip, null, false, null);
            owner.shareDialog.show();
        } else if (targetState == 1) {
            owner.openRecordedVideos();
        }
    }
}
