/*
 * Switch listener for the newsletter item: it shows a connecting dialog and sends the new state to
 * UserSession.subscribe, whose SubscribeResultCallback stores or reverts it.
 */
package com.arcsoft.privarex.fragment;

import com.talmera.aws.R;
import com.arcsoft.privarex.account.UserSession;
import com.arcsoft.privarex.widget.SettingItemView;

class SubscribeCheckedListener implements SettingItemView.OnSwitchCheckedChangedListener {
	SubscribeCheckedListener(AccountFragment fragment) {
		this.owner = fragment;
	}

	final AccountFragment owner;

	@Override
	public void onSwitchCheckedChanged(SettingItemView view, boolean isChecked) {
		this.owner.showProgressDialog(R.string.connecting_message);
		// The switch already shows the new state; the callback carries isChecked so it can undo
		// the change on failure.
		UserSession.subscribe(isChecked, new SubscribeResultCallback(this, isChecked));
	}
}
