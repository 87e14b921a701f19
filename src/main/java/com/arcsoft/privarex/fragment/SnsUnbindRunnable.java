/*
 * Unbinds the Facebook and YouTube share links after logout, each only when its AppConfig flag is
 * on and that service is currently bound.
 */
package com.arcsoft.privarex.fragment;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.share.Share;

class SnsUnbindRunnable implements Runnable {
	final LogoutRunnable owner;

	SnsUnbindRunnable(LogoutRunnable runnable) {
		this.owner = runnable;
	}

	@Override
	public void run() {
		// Uses the logout runnable's context and runs on the thread of the fragment's handler,
		// where LogoutRunnable posts it.
		Share share = Share.getInstance(this.owner.context);
		if ((AppConfig.facebookShareEnabled) && (share.isSnsBind("facebook"))) {
			share.snsUnBind("facebook");
		}
		if ((AppConfig.youtubeShareEnabled) && (share.isSnsBind("youtube"))) {
			share.snsUnBind("youtube");
		}
	}
}
