/*
 * Result handler for the UPNS request sent by LogoutConfirmListener: success continues with the
 * fragment's background logout, and any other code hides the progress dialog and shows a generic
 * info message.
 */
package com.arcsoft.privarex.fragment;

import com.talmera.aws.R;
import com.arcsoft.privarex.upns.ResultCallback;

class LogoutCallback implements ResultCallback {
	final LogoutConfirmListener parent;

	LogoutCallback(LogoutConfirmListener listener) {
		this.parent = listener;
	}

	@Override
	public void onResult(int err, Object obj) {
		// -14 is treated as a successful logout as well
		if ((err == 0) || (err == -14)) {
			this.parent.owner.logoutInBackground();
		} else {
			this.parent.owner.dismissProgressDialog();
			this.parent.owner.showInfoDialog(this.parent.owner.getResources().getString(R.string.info_title),
					this.parent.owner.getString(R.string.msg_18));
		}
	}
}
