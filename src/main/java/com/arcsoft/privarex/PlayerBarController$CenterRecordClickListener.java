/*
 * Acts on the record at the timeline's centre time: with audioEnabled set it shows that record's
 * details, otherwise it downloads the record at that time.
 */
package com.arcsoft.privarex;

import android.view.View;

class PlayerBarController$CenterRecordClickListener implements
		View.OnClickListener {
	final PlayerBarController controller;

	PlayerBarController$CenterRecordClickListener(PlayerBarController controller) {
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
