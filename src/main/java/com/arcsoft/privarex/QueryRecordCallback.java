/*
 * Handles the end of a record lookup for owner: it stops playback, then downloads the found record
 * or shows a failure toast.
 */
package com.arcsoft.privarex;

import com.talmera.aws.R;
import com.arcsoft.privarex.account.RecordQueryListener;
import com.arcsoft.privarex.account.RecordQueryTask;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.homelink.entity.RecordVideoInfo;

/**
 * Downloads the clip found at the moment asked for. The cloud is asked each time, so there is no
 * cached answer to accept or refuse.
 */
class QueryRecordCallback implements RecordQueryListener {
    final PlayerBarController owner;

    QueryRecordCallback(PlayerBarController owner, boolean canUseCache) {
        this.owner = owner;
    }

    @Override
    public void onRecordFound(RecordQueryTask task, RecordVideoInfo record) {
        // Playback stops before the null check, so a failed lookup still leaves the player
        // stopped.
        owner.stopPlayback();
        if (record == null) {
            DeviceUtils.showToast(owner.activity, R.string.setting_failed);
            return;
        }
        owner.downloadRecord(record);
    }
}
