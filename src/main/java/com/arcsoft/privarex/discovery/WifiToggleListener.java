/*
 * Switch listener that swaps the on and off views. Turning the switch on sends message 1 to the
 * activity handler to start a search; turning it off clears the NAS list and redraws it.
 */
package com.arcsoft.privarex.discovery;

import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;

import com.talmera.aws.R;

class WifiToggleListener implements CompoundButton.OnCheckedChangeListener {
	
	final SearchDeviceActivity activity;

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			activity.findViewById(R.id.btn_on).setVisibility(View.VISIBLE);
			activity.findViewById(R.id.btn_off).setVisibility(View.GONE);
			Message msg = new Message();
			msg.what = 1;
			// In SearchHandler, message 1 shows progress, clears the current list and restarts the
			// scanner.
			activity.handler.sendMessage(msg);
		} else {
			activity.findViewById(R.id.btn_on)
					.setVisibility(View.GONE);
			activity.findViewById(R.id.btn_off)
					.setVisibility(View.VISIBLE);
			// Turning the switch off clears only nasItems and leaves wifiItems untouched.
			activity.nasItems.clear();
			activity.adapter.notifyDataSetChanged();
		}
	}

	WifiToggleListener(SearchDeviceActivity activity) {
		this.activity = activity;
	}
}
