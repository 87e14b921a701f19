/*
 * Relies on the activity's wifiListOpened flag, which the hide animation listener keeps true while
 * the animation runs, so a click during that time does not start a second hide.
 */
package com.arcsoft.privarex.discovery;

import android.text.TextUtils;
import android.view.View;

import com.arcsoft.privarex.AppConfig;

/**
 * Outside click: closes an open, non-empty name list and moves to the password if a name is set.
 */
class SetUpActivity$CloseWifiNameListClickListener implements View.OnClickListener
{
	final SetUpActivity setupActivity;

	SetUpActivity$CloseWifiNameListClickListener (SetUpActivity setupActivity) {
		this.setupActivity = setupActivity;
	}

	public void onClick(View view) {
		// 0 is View.VISIBLE; wifiListOpened skips clicks while the list is animating.
		if ((!AppConfig.wifiNameListEnabled) || (this.setupActivity.wifiNameList.getVisibility() != View.VISIBLE) || (this.setupActivity.filteredWifiNames.size() <= 0) || (this.setupActivity.wifiListOpened)) 
			return;
		this.setupActivity.hideWifiNameList();
		String wifiName = this.setupActivity.wifiNameEdit.getText().toString();
		// With an empty name, focus stays where it is so the user can still type a name.
		if (!TextUtils.isEmpty(wifiName)) {
			this.setupActivity.wifiPasswordEdit.requestFocus();
		}
	}
}
