package com.arcsoft.closeli;

import android.view.View;

import com.talmera.aws.R;
import com.arcsoft.closeli.data.CameraInfo;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.widget2.WidgetProvider;
import com.arcsoft.closeli.xmpp.XmppMessage;
import com.arcsoft.closeli.xmpp.XmppResponse;
import com.arcsoft.closeli.xmpp.XmppResultListener;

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
		this.page.dismissLoadingDialog();
		if (res.getCode() == 0) {
			this.item.turnOnSwitch.setVisibility(View.GONE);
			this.camera.setDeviceStatus(1);
			WidgetProvider.updateForCamera(this.page.context, this.camera);

			this.page.scheduleListRefresh();
		} else {
			DeviceUtils.showToast(this.page.context, R.string.msg_18);
			this.item.turnOnSwitch.setChecked(false, false);
		}
	}
}
