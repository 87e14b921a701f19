/*
 * Fetches a fresh camera record by source id before any plan list is loaded and merges it into the
 * owner's cameraInfo. It then starts the owner's two list loads; on failure the callback gets
 * nulls and no list is loaded.
 */
package com.arcsoft.privarex.purchase;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.utils.BackgroundTask;

class CameraUpdateTask extends
		BackgroundTask<String, Void, CameraInfo> {

	final PlanQueryTask owner;

	CameraUpdateTask(PlanQueryTask subject) {
		owner = subject;
	}

	@Override
	protected CameraInfo doInBackground(String... params) {
		return loadCameraInfo(params);
	}

	@Override
	protected void onPostExecute(CameraInfo result) {
		onCameraUpdated(result);
	}

	protected CameraInfo loadCameraInfo(String... params) {
		return CameraInfo.fromDeviceInfo(PurchaseManager
				.getDeviceInfoBySrcId(params[0], true), null);
	}

	protected void onCameraUpdated(CameraInfo updatedCamera) {
		if (updatedCamera != null) {
			owner.cameraInfo.updateFrom(updatedCamera, null);
			// Runs only after the merge, so the list tasks read the refreshed service id and did.
			owner.loadServiceLists();
		} else {
            Logger.debug("GetPrivarexServiceInfoTask",
					"updateCameraInfo failed, start callback");
			if (owner.callback != null) {
				owner.callback.onLoaded(null, null);
			}
		}
	}
}
