/*
 * Handles the result of a purchase request started from a camera row. The loading dialog is always
 * closed first. A code of 0 hides the row's switch, sets device status 1 on the camera, updates
 * the widget for that camera and schedules a list refresh. Any other code shows a toast and
 * unchecks the switch.
 */
package com.arcsoft.privarex;

import android.view.View;

import com.talmera.aws.R;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.purchase.PurchaseListener;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.widget2.WidgetProvider;

class CameraPurchaseCallback implements PurchaseListener {
	
	final MainPhonePage page;
	final CameraListItemView item;
	final CameraInfo camera;
	
	CameraPurchaseCallback(MainPhonePage page, CameraListItemView item, CameraInfo camera) {
		this.page = page;
		this.item = item;
		this.camera = camera;
	}

	@Override
	public void onResult(String caller, int type, int extra, Object data,
			int code) {
		// Done before the branch so a failure never leaves the loading dialog on screen.
		this.page.dismissLoadingDialog();

		if (code == 0) {
			this.item.turnOnSwitch.setVisibility(View.GONE);
			// The camera object is changed in place before the widget update, so the widget reads
			// the new status.
			this.camera.setDeviceStatus(1);
			WidgetProvider.updateForCamera(this.page.activity, this.camera);

			this.page.scheduleListRefresh();
		} else {
			DeviceUtils.showToast(this.page.activity, R.string.msg_18);
			// Unchecking the switch undoes the user's toggle, because the request did not succeed.
			this.item.turnOnSwitch.setChecked(false, false);
		}
	}
}
