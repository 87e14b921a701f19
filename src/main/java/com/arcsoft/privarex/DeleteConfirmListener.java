/*
 * Confirm-button handler for deleting a timeline range. It takes the timeline entries between the
 * selected start and end times, sends one cloud delete for each entry that has section info, and
 * leaves the timeline manager as soon as the deletes are sent. A shared counter tracks the
 * outstanding deletes, so the timeline is reloaded when the count returns to zero.
 */
package com.arcsoft.privarex;

import android.content.DialogInterface;

import com.talmera.aws.R;
import com.arcsoft.privarex.account.DeleteCloudFileCallback;
import com.arcsoft.privarex.account.UserSession;
import com.arcsoft.privarex.data.TimelineEntry;
import com.arcsoft.privarex.utils.DeviceUtils;

import java.util.List;

/**
 * Deletes from the cloud the recorded sections in the range selected in the timeline manager,
 * then leaves the manager and loads the timeline again.
 */
class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final PlayerBarController owner;

    DeleteConfirmListener(PlayerBarController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        List<TimelineEntry> records = owner.timeline.getRecordsInRange(owner.timeline.getSelectedStartTime(),
                owner.timeline.getSelectedEndTime());
        // The counter is a one-element array because the anonymous callback cannot assign a
        // captured local. It counts the deletes still waiting for a result.
        final int[] pending = { 0 };
        for (TimelineEntry record : records) {
            // Entries without section info have no section id to delete and are skipped. If every
            // entry is skipped, nothing is sent and the reload in the callback never runs.
            if (record.getSectionInfo() == null) {
                continue;
            }
            pending[0]++;
            UserSession.deleteCloudFile(record.getSectionInfo().szSectionId, record.getStartTime(),
                    owner.cameraInfo.getSrcId(), new DeleteCloudFileCallback() {
                        @Override
                        public void onResult(Integer result) {
                            // A null or nonzero result shows a failure toast, but still counts
                            // down, so the reload still happens.
                            if (result == null || result.intValue() != 0) {
                                DeviceUtils.showToast(owner.activity, R.string.setting_failed);
                            }
                            // For example, three sections raise the count to 3; the result that
                            // brings it back to 0 triggers the reload.
                            if (--pending[0] == 0) {
                                owner.reloadTimelineNow();
                            }
                        }
                    });
        }
        // Runs right after the deletes are sent, without waiting for their results.
        owner.exitTimelineManager();
    }
}
