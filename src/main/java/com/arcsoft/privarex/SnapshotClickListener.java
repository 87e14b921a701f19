/*
 * Takes a snapshot through the controller on tap; the null test on playbackController comes first,
 * so a tap before it exists is simply ignored.
 */
package com.arcsoft.privarex;

import android.view.View;

class SnapshotClickListener implements View.OnClickListener {
    final PlayerBarController owner;
    
    SnapshotClickListener(PlayerBarController controller) {
        owner = controller;
    }

    @Override
    public void onClick(View view) {
        // Snapshots are taken only while the stream is playing.
        if (owner.playbackController != null && owner.playbackController.isRecording()) {
            owner.takeSnapshot();
        }
    }
}
