/*
 * Handles the reply to an XMPP request made from a camera row, in the same way as the purchase
 * callback. The loading dialog is closed first. Then the response's result code decides the
 * outcome. A code of 0 hides the switch, marks the camera with device status 1, updates its widget
 * and schedules a refresh. Any other code shows a toast and clears the switch.
 */
package com.arcsoft.privarex;

import android.view.View;

import com.talmera.aws.R;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.widget2.WidgetProvider;
import com.arcsoft.privarex.xmpp.XmppMessage;
import com.arcsoft.privarex.xmpp.XmppResponse;
import com.arcsoft.privarex.xmpp.XmppResultListener;

class CameraXmppCallback implements XmppResultListener {
	
	final MainPhonePage page;
	final CameraListItemView item;
	final CameraInfo camera;
	
	CameraXmppCallback(MainPhonePage page, CameraListItemView item, CameraInfo camera) {
		this.page = page;
		this.item = item;
		this.camera = camera;
	}

	@Override
	public void onResult(String serialNo, XmppMessage request,
			XmppResponse res) {
		// Called before res is read, so the dialog closes even if getResultCode throws.
		this.page.dismissLoadingDialog();
		// Only the result code is checked; serialNo and request are not used.
		if (res.getResultCode() == 0) {
			// Hiding the switch removes the control once the camera is on, and the list refresh
			// later redraws the row.
			this.item.turnOnSwitch.setVisibility(View.GONE);
			this.camera.setDeviceStatus(1);
			WidgetProvider.updateForCamera(this.page.activity, this.camera);

			this.page.scheduleListRefresh();
		} else {
			DeviceUtils.showToast(this.page.activity, R.string.msg_18);
			this.item.turnOnSwitch.setChecked(false, false);
		}
	}
}
