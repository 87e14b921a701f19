/*
 * Talk-button hold listener. Pressing schedules message 21 on the controller's handler for 500 ms
 * later. Releasing cancels both 21 and 22 and schedules 22 for 500 ms later, so a press released
 * within 500 ms never delivers 21.
 */
package com.arcsoft.privarex;

import com.arcsoft.privarex.widget.AudioTalkImageView;
import com.arcsoft.privarex.widget.TalkButtonListener;

class PlayerBarController$BottomTalkHoldListener implements
		TalkButtonListener {
	final PlayerBarController controller;
	final AudioTalkImageView talkButton;

	PlayerBarController$BottomTalkHoldListener(PlayerBarController controller,
			AudioTalkImageView talkButton) {
		this.controller = controller;
		this.talkButton = talkButton;
	}

	@Override
	public void onTalkPressed() {
		// A press on a disabled button is ignored, but a release still runs in full.
		if (talkButton.isEnabled()) {
			controller.uiHandler
					.removeMessages(21);
			controller.uiHandler
					.sendEmptyMessageDelayed(21, 500L);
		}
	}

	@Override
	public void onTalkReleased() {
		controller.uiHandler
				.removeMessages(21);
		controller.uiHandler
				.removeMessages(22);
		controller.uiHandler
				.sendEmptyMessageDelayed(22, 500L);
		// The orientation helper is re-enabled only with audio enabled and a helper present.
		if ((controller.audioEnabled)
				&& (controller.orientationHelper != null))
			controller.orientationHelper
					.enable();
		controller.hideTalkButtons();
	}
}
