/*
 * Turns a snapshot result, which may arrive on any thread, into a toast. The toast is always
 * posted to the UI thread through the owner's activity.
 */
package com.arcsoft.privarex;

import com.talmera.aws.R;
import com.arcsoft.privarex.device.SnapshotResult;
import com.arcsoft.privarex.utils.DeviceUtils;

/**
 * Tells the user where the player bar's snapshot was saved, or that it failed.
 */
class SnapshotSavedCallback implements com.arcsoft.privarex.device.SnapshotCallback {
    final PlayerBarController owner;

    SnapshotSavedCallback(PlayerBarController owner) {
        this.owner = owner;
    }

    @Override
    public void onSnapshotResult(final SnapshotResult result) {
        owner.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null result counts as a failure. Only code 0 is success, and the saved path
                // fills the placeholder in the success string.
                if (result != null && result.code == 0) {
                    DeviceUtils.showToast(owner.activity, owner.activity.getString(R.string.snapshot_saved, result.savePath));
                } else {
                    DeviceUtils.showToast(owner.activity, R.string.snapshot_failed);
                }
            }
        });
    }
}
