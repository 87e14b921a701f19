/*
 * Forwards firmware-update events from AudioTalkBar to the owning PlayerBarController, which
 * recomputes which player controls are enabled after each event.
 */
package com.arcsoft.privarex;

import com.arcsoft.privarex.tasks.UpdateHelper;
import com.arcsoft.privarex.ui.AudioTalkBar;

/**
 * Keeps the player bar's controls in step with the camera's firmware update bar.
 */
class AudioUpdateListener implements AudioTalkBar.Listener {
    final PlayerBarController owner;

    AudioUpdateListener(PlayerBarController owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckCompleted() {
        owner.audioTalkBar.refresh();
        owner.updateControlsEnabled();
    }

    @Override
    public void onUpdateReset() {
        owner.updateControlsEnabled();
    }

    @Override
    public void onUpdateFailed(int resultCode) {
        owner.updateControlsEnabled();
        // The controls are recomputed before the error appears, and the error names the camera and
        // carries the failure's result code.
        UpdateHelper.showUpdateError(owner.activity, owner.cameraInfo.getDisplayName(), resultCode);
    }

    @Override
    public void onUpdateError() {
        owner.updateControlsEnabled();
    }
}
