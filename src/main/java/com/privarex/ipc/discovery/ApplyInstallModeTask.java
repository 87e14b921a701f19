/*
 * Saves the fisheye install position chosen on the result screen. It shows a progress dialog
 * before running. In the background it maps the segment index to a position and saves it through a
 * Profile. Afterwards it stores the position as the camera's extra info and dismisses the dialog.
 */
package com.privarex.ipc.discovery;

import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.esd.Profile;

class ApplyInstallModeTask extends BackgroundTask<Void, Void, Void> {
	final AddCameraResultFragment owner;
	
	ApplyInstallModeTask(AddCameraResultFragment owner) {
		this.owner = owner;
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		// Index 0 gives position 1 and index 1 gives position 2; any other index keeps the
		// fragment's current installPosition, which starts at 1.
		Profile profile = new Profile();
		// Segment index 0 maps to install position 1, index 1 to position 2
		if (owner.fisheyeIndex == 0) {
			owner.installPosition = 1;
		} else if (owner.fisheyeIndex == 1) {
			owner.installPosition = 2;
		}
		profile.iFisheyeInstallPos = owner.installPosition;
		PurchaseManager.saveSetting(owner.getCallback().getCameraInfo().getSrcId(), profile, new int[]{59});
		return null;
	}
	
	@Override
	protected void onPreExecute() {
		DeviceUtils.showProgressDialog(owner.activity);
	}
	
	@Override
	protected void onPostExecute(Void result) {
		owner.getCallback().getCameraInfo().setExtraInfo(String.valueOf(owner.installPosition));
		DeviceUtils.dismissProgressDialog();
	}
}
