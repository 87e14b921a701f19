/*
 * Schedules the start and stop of talking as delayed messages on controller.uiHandler instead of
 * calling the controller directly.
 */
package com.arcsoft.privarex;

import com.arcsoft.privarex.widget.TalkButtonListener;

/**
 * The hold-to-talk button of the talk panel: a press asks to talk (message 21) and a release to
 * stop (message 22), each after 500 ms, so a quick tap does neither.
 */
class PlayerBarController$TalkPanelHoldListener implements TalkButtonListener {
    final PlayerBarController controller;

    PlayerBarController$TalkPanelHoldListener(PlayerBarController controller) {
        this.controller = controller;
    }

    @Override
    public void onTalkPressed() {
        controller.uiHandler.removeMessages(21);
        controller.uiHandler.sendEmptyMessageDelayed(21, 500L);
    }

    @Override
    public void onTalkReleased() {
        // A release under 500 ms after the press drops message 21 before it fires, but 22 is still
        // queued: press at 0 and release at 200 ms, and only 22 runs, at 700 ms.
        controller.uiHandler.removeMessages(21);
        controller.uiHandler.removeMessages(22);
        controller.uiHandler.sendEmptyMessageDelayed(22, 500L);
    }
}
