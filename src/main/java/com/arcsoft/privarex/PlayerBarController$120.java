package com.arcsoft.privarex;

import android.view.View;

class PlayerBarController$120 implements
		View.OnClickListener {
	final PlayerBarController controller;

	PlayerBarController$120(PlayerBarController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View view) {
		if (controller.audioEnabled)
			controller.showRecordDetails(controller.timeline
					.getCenterTime());
		else
			controller.downloadRecordAt(controller.timeline
					.getCenterTime());
	}
}
