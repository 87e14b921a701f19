/*
 * Click handler for the change-password item: it records an analytics event, then opens
 * AccountChangePasswordActivity.
 */
package com.arcsoft.privarex.fragment;

import android.content.Intent;
import android.view.View;

import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.setting.AccountChangePasswordActivity;

class ChangePasswordClickListener implements View.OnClickListener {
	ChangePasswordClickListener(AccountFragment fragment) {
		this.owner = fragment;
	}

	final AccountFragment owner;

	@Override
	public void onClick(View v) {
		// The event is logged before navigation, so it is recorded even if starting the activity
		// throws.
		IPCamApplication.getTracker().logEvent("1_Main_Menu_CHPWD");
		Intent intent = new Intent(this.owner.getActivity(), AccountChangePasswordActivity.class);
		this.owner.startActivity(intent);
	}
}
