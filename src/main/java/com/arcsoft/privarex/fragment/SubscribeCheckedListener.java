package com.arcsoft.privarex.fragment;

import android.widget.CompoundButton;

import com.talmera.aws.R;
import com.arcsoft.privarex.account.UserSession;

/**
 * Each time the newsletter switch is toggled, this shows progress and sends the new choice to the
 * server.
 */
class SubscribeCheckedListener implements CompoundButton.OnCheckedChangeListener {
	SubscribeCheckedListener(AccountFragment fragment) {
		this.owner = fragment;
	}

	final AccountFragment owner;

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		AccountFragment.showProgressDialog(this.owner, R.string.connecting_message);
		UserSession.subscribeNewsletter(isChecked, new SubscribeResultCallback(this, isChecked));
	}
}
