/*
 * Receives the result of the rename request started by renameVideo. It shows a toast on failure
 * and stores the new name on the clip on success, then ends loading and closes the menu.
 */
package com.arcsoft.privarex.ui;

import com.talmera.aws.R;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.account.RenameCallback;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.homelink.db.ClipDbHelper;
import com.arcsoft.homelink.entity.RecordVideoInfo;

class RenameCompletionCallback implements RenameCallback {
    final VideoMultiSelectBar owner;
    final RecordVideoInfo video;
    final String newName;

    RenameCompletionCallback(VideoMultiSelectBar owner,
                             RecordVideoInfo video, String newName) {
        this.owner = owner;
        this.video = video;
        this.newName = newName;
    }

    @Override
    public void onResult(Integer result) {
        Logger.info("", "onRenameFileCompleted: result=" + result);
        // 30001 gets its own failure toast; every other non-zero result gets the general one.
        if (result != 0) {
            if (result == 30001) {
                DeviceUtils.showToast(owner.context, R.string.rename_failed_file_not_found);
            } else {
                DeviceUtils.showToast(owner.context, R.string.rename_failed);
            }
        } else {
            video.setName(newName);
            // The list reloads from the clip store when the menu closes, so the store keeps the name.
            ClipDbHelper.insertClip(owner.context, video);
        }
        // Loading must end before closeMenu, because hiding the menu sets selectionCallback to
        // null.
        if (owner.selectionCallback != null) {
            owner.selectionCallback.onLoading(false, R.string.connecting_message);
        }
        owner.closeMenu();
    }
}
