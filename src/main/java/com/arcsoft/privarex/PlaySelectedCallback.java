/*
 * Receives the clip ids found for the selected range and starts VideoViewActivity to play them as
 * cloud NAS video. Playback on the owner is always stopped first, even when nothing was found.
 */
package com.arcsoft.privarex;

import android.content.Intent;

import com.talmera.aws.R;
import com.arcsoft.privarex.account.RecordPlayListener;
import com.arcsoft.privarex.account.RecordPlayTask;
import com.arcsoft.privarex.utils.DeviceUtils;

import java.util.ArrayList;

/**
 * Plays the clips found in the range selected in the timeline manager, one after the other.
 */
class PlaySelectedCallback implements RecordPlayListener {
    final PlayerBarController owner;

    PlaySelectedCallback(PlayerBarController owner) {
        this.owner = owner;
    }

    @Override
    public void onRecordsFound(RecordPlayTask task, long[] itemIds, String downloadServer) {
        owner.stopPlayback();
        // An empty id array shows the failure toast and opens nothing.
        if (itemIds.length == 0) {
            DeviceUtils.showToast(owner.activity, R.string.setting_failed);
            return;
        }
        Intent intent = new Intent(owner.activity, VideoViewActivity.class);
        intent.putExtra("com.talmera.aws.src", owner.cameraInfo.getSrcId());
        intent.putExtra("com.talmera.aws.downloadserver", downloadServer);
        intent.putExtra("com.talmera.aws.userdeftype", 1);
        intent.putExtra("com.talmera.aws.itemids", itemIds);
        // The start time is the current wall clock in whole seconds, not a clip time.
        intent.putExtra("com.talmera.aws.starttime", System.currentTimeMillis() / 1000L);
        intent.putExtra("com.talmera.aws.isnasvideo", true);
        intent.putExtra("com.talmera.aws.iscloud", true);
        // An empty name list is sent rather than leaving the extra out.
        intent.putStringArrayListExtra("recordedvideos_name", new ArrayList<String>());
        intent.putExtra("com.talmera.aws.Title", owner.cameraInfo.getDisplayName());
        owner.activity.startActivity(intent);
    }
}
