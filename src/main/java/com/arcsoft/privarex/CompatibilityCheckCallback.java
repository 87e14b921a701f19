/*
 * Decides whether a client update is forced, then starts the version check that acts on the
 * decision. Nothing happens if the activity is finishing, the result is null, failFlag is not 0,
 * or clientNewest is 2. A clientNewest of 0 forces the update. Otherwise the update is forced if
 * any current or newest camera has iType 0.
 */
package com.arcsoft.privarex;

import com.arcsoft.privarex.tasks.CheckAppUpdateCallback;
import com.arcsoft.privarex.tasks.UpdateHelper;
import com.arcsoft.esd.CheckCameraInfo;
import com.arcsoft.esd.CheckCompatibilityRet;

class CompatibilityCheckCallback implements CheckAppUpdateCallback {
	final MainPhonePage page;
	final String[] names;
	final String cameraId;
	
	CompatibilityCheckCallback(MainPhonePage page, String[] names, String cameraId) {
		this.page = page;
		this.names = names;
		this.cameraId = cameraId;
	}

	@Override
	public void onResult(CheckCompatibilityRet ret) {
		if (!this.page.activity.isFinishing() && ret != null && ret.failFlag == 0 && ret.clientNewest != 2) {
			// For example, clientNewest 1 with a current camera of iType 0 gives force true, and
			// the newest-camera loop is then skipped.
			boolean force = (ret.clientNewest == 0);

			if (!force)
				for (CheckCameraInfo cam : ret.currentCameras)
					if (force |= (cam.iType == 0))
						break;

			if (!force)
				for (CheckCameraInfo cam : ret.newestCameras)
					if (force |= (cam.iType == 0))
						break;

			// The names and cameraId are passed through unchanged, and this callback is handed in
			// so the result can read page and names.
			UpdateHelper.checkClientVersion(this.names, this.cameraId, new ClientVersionCheckCallback(this, force));
		}
	}
}
