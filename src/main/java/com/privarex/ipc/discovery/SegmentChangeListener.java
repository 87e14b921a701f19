/*
 * Records the tapped segment index in the result fragment's fisheyeIndex and logs it; nothing is
 * saved until ApplyInstallModeTask runs from the done button.
 */
package com.privarex.ipc.discovery;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.widget.OnSegmentControlClickListener;

class SegmentChangeListener implements OnSegmentControlClickListener {
	final AddCameraResultFragment owner;
	
	SegmentChangeListener(AddCameraResultFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onSegmentControlClick(int index) {
		owner.fisheyeIndex = index;
		Logger.info("AddCameraResultFragment", "onSegmentControlClick: index = " + index);
	}
}
