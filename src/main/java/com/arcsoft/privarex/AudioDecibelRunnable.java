/*
 * Pushes the current talk-back decibel reading into the UI, but only while the talk panel is shown
 * and the owner has a recording controller.
 */
package com.arcsoft.privarex;

import com.arcsoft.privarex.player.FullRelayProxy;

class AudioDecibelRunnable implements Runnable {
    final PlayerBarController owner;
    
    AudioDecibelRunnable(PlayerBarController controller) {
        owner = controller;
    }

    @Override
    public void run() {
        if (owner.isTalkPanelShown()) {
            FullRelayProxy recorder = owner.getRecordingController();
            if (recorder != null) {
                Logger.debug("MediaPlayerController", "wave decibel form audio talk : " + recorder.getDecibel());
                // The reading goes to audioTalkView when the control bar is enabled and to
                // layoutPanel otherwise. getDecibel is read again for each use.
                if (owner.isControlBarEnabled()) {
                    owner.audioTalkView.setDecile(recorder.getDecibel());
                } else {
                    owner.layoutPanel.setDecibel(recorder.getDecibel());
                }
            }
        }
    }
}
