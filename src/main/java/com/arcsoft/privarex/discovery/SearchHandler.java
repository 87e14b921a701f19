/*
 * Runs SearchDeviceActivity's search UI steps on the handler's thread, chosen by msg.what: 0
 * redraws the list, 1 restarts a search, 2 finishes one, 6 adds a found device, 7 notifies the
 * adapter, and 8 attaches a loaded image to the matching device. Other codes are ignored.
 */
package com.arcsoft.privarex.discovery;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.talmera.aws.R;
import com.arcsoft.common.BitmapLoader;

class SearchHandler extends Handler {

	final SearchDeviceActivity activity;

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			activity.refreshAdapter();
			break;
		case 1:
			// Stage 1001 searches for cameras and resets wifiItems and foundCount; every other
			// stage shows the NAS search text and clears only nasItems.
			if (1001 == activity.stage) {
				activity.showProgress(null, activity.getResources().getString(R.string.searching_for_camera));
				activity.wifiItems.clear();
				activity.foundCount = 0;
			} else {
				activity.showProgress(null, activity.getResources().getString(R.string.searching_nas));
				activity.nasItems.clear();
			}
			activity.nextButton.setVisibility(View.GONE);
			activity.refreshView.setVisibility(View.GONE);
			activity.refreshAdapter();
			// The scanner is created once and reused; stop() is called on a reused scanner before
			// start runs it again.
			if (null == activity.wifiScanner)
				activity.wifiScanner = new DeviceDiscovery();
			else
				activity.wifiScanner.stop();
			
			// The NAS search flag is true only in stage 1003.
			boolean searchNasBool = (1003 == activity.stage);
			activity.wifiScanner.start(activity, activity.username, activity.password, searchNasBool);
			
			break;
		case 2:
			activity.refreshList();
			activity.dismissProgress();						
			// In stage 1001, finding no camera shows the failure dialog and the refresh view
			// instead of Next; every other case shows Next and hides refresh.
			if (1001 == activity.stage
					&& activity.wifiItems.size() < 1) {
				activity.showSearchFailedDialog();
				activity.nextButton.setVisibility(View.GONE);
				activity.refreshView.setVisibility(View.VISIBLE);
			}
			else {
				activity.nextButton.setVisibility(View.VISIBLE);
				activity.refreshView.setVisibility(View.GONE);
			}
			
			if (1003 == activity.stage
					&& activity.nasItems.size() < 1) {
			}
			
			break;
		case 6:
			DeviceItem item = (DeviceItem) msg.obj;
			activity.addDevice(item);												
			break;
		case 7:
			activity.adapter.notifyDataSetChanged();
			break;
		case 8:
			// load the image of the matching device
			Bundle bundle = msg.getData();
			if (bundle != null) {
				String deviceId = bundle.getString("com.talmera.aws.src");
				String imagePath = bundle.getString("ItemImagePath");
				if (!TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(imagePath)) {
					for (DeviceItem i : this.activity.wifiItems) {
						if (deviceId.equalsIgnoreCase(i.getDeviceId())) {
							// Only the first item with a matching id is checked; if the bitmap
							// fails to load, the item is left unchanged and no redraw is sent.
							Bitmap b = BitmapLoader.loadBitmap(activity.getApplicationContext(), imagePath);
							if (b != null) {
								i.setQrBitmap(b);
								activity.handler.sendEmptyMessage(0);
							 }
							break;
						}
					}
				}			
			}
			break;
		default:
			break;
		}
	}

	SearchHandler(final SearchDeviceActivity activity) {
		this.activity = activity;
	}
}
