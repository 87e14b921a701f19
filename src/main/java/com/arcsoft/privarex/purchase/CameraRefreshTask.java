/*
 * Re-reads a camera's device record by its did on a background thread after both plan lists have
 * loaded. It merges the record into the owning PlanQueryTask's cameraInfo, then hands the owner's
 * stored service and purchase lists to the callback.
 */
package com.arcsoft.privarex.purchase;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.utils.BackgroundTask;

class CameraRefreshTask extends
		BackgroundTask<String, Void, CameraInfo> {

	final PlanQueryTask owner;

	CameraRefreshTask(PlanQueryTask subject) {
		owner = subject;
	}

	@Override
	protected CameraInfo doInBackground(String... params) {
		return loadCameraInfo(params);
	}

	@Override
	protected void onPostExecute(CameraInfo result) {
		onCameraRefreshed(result);
	}

	protected CameraInfo loadCameraInfo(String... params) {
		return CameraInfo.fromDeviceInfo(PurchaseManager.getDeviceInfoByDid(
				params[0], true), null);
	}

	/**
	 * A null result means the lookup failed, and the callback then gets two nulls, so lists that
	 * were already loaded are not delivered.
	 */
	protected void onCameraRefreshed(CameraInfo result) {
		if (result != null) {
			owner.cameraInfo.updateFrom(result, null);
			Logger.debug("GetPrivarexServiceInfoTask", "start callback");
			if (owner.callback != null) {
				owner.callback.onLoaded(owner.serviceList, owner.purchaseList);
			}
		} else {
            Logger.debug("GetPrivarexServiceInfoTask", "start callback");
			if (owner.callback != null) {
				owner.callback.onLoaded(null, null);
			}
		}
	}
}
