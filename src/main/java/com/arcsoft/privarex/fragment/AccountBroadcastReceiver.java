/*
 * Relays app-wide broadcasts into AccountFragment state. The two logout-completed actions set
 * loggingOut, which ends the wait loop in LogoutRunnable. The close action finishes the host
 * activity once, and network-state changes enable or disable the account items.
 */
package com.arcsoft.privarex.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.arcsoft.privarex.Logger;

class AccountBroadcastReceiver extends BroadcastReceiver {
	final AccountFragment owner;

	AccountBroadcastReceiver(AccountFragment fragmet) {
		this.owner = fragmet;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Actions are matched case-insensitively, and an action that matches none of the four
		// branches is ignored.
		if (action.equalsIgnoreCase("com.talmera.aws.logoutcompleted")) {
			Logger.info("AccountFragment", "receiver P2PLogout broadcast");
			this.owner.loggingOut = true;
		} else if (action.equalsIgnoreCase("com.talmera.aws.close.activities")) {
			Logger.error("AccountFragment", "receiver close activity broadcast");
			// refreshing guards finish(): LogoutRunnable sets it before finishing and then sends
			// this same close broadcast, so the activity is finished only once.
			if (this.owner.refreshing)
				return;
			this.owner.refreshing = true;
			this.owner.getActivity().finish();
		} else if (action.equalsIgnoreCase("com.talmera.aws.UpnsLogoutCompleted")) {
			Logger.info("AccountFragment", "receiver upns Logout broadcast");
			this.owner.loggingOut = true;
		} else if (action.equalsIgnoreCase("com.talmera.aws.NetworkStateChanged")) {
			// A missing extra reads as false, so all six items are disabled.
			boolean state = intent.getBooleanExtra("com.talmera.aws.NetworkCurrentState", false);
			this.owner.emailItem.setEnabled(state);
			this.owner.emailAddressItem.setEnabled(state);
			this.owner.changePasswordItem.setEnabled(state);
			this.owner.accountInfoItem.setEnabled(state);
			this.owner.favoritesStorageItem.setEnabled(state);
			this.owner.newsletterItem.setEnabled(state);
		}
	}
}
