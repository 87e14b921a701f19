/*
 * Performs the full logout. It resets geofences and the account cache, logs out of the peer, UPNS
 * and user-session layers, releases the camera manager, then waits until AccountBroadcastReceiver
 * sets loggingOut. The finally block wipes local data, unbinds social accounts on the fragment's
 * handler when enabled, opens LoginActivity, finishes the host activity once and broadcasts the
 * close action.
 */
package com.arcsoft.privarex.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.account.UserSession;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.core.PeerManager;
import com.arcsoft.privarex.face.FaceManager;
import com.arcsoft.privarex.service.LinkServiceUtils;
import com.arcsoft.privarex.player.TcpBufferManager;
import com.arcsoft.privarex.ui.login.LoginActivity;
import com.arcsoft.privarex.upns.UPNSManager;
import com.arcsoft.privarex.utils.DataCleaner;

class LogoutRunnable implements Runnable {
	final AccountFragment owner;
	final Context context;

	LogoutRunnable(AccountFragment fragment, Context context) {
		this.owner = fragment;
		this.context = context;
	}

	@Override
	public void run() {
		try {
			this.owner.resetGeofences();
			this.owner.clearAccountCache();

			PeerManager.logout(this.context, LinkServiceUtils.getHandler());
			UPNSManager.logout();
			UserSession.logout();
			CameraManager.releaseInstance();

			// Wait until the logout-completed broadcasts have been received
			while (!this.owner.loggingOut) {
				// This polls every 100 ms and sleeps the calling thread, so run() must not execute
				// on the main thread, where the receiver that sets the flag is dispatched.
				SystemClock.sleep(100L);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Cleanup sits in finally, so local data is cleared and the login screen opens even if
			// a logout call throws.
			DataCleaner.clearAll(this.context);
			UPNSManager.resetDeviceId(this.owner.getActivity());
			FaceManager.clearLocal(this.context);
			TcpBufferManager.clear();
			if (AppConfig.snsShareEnabled) {
				this.owner.handler.post(new SnsUnbindRunnable(this));
			}
			this.owner.dismissProgressDialog();
			this.owner.onClosed();

			Intent intent = new Intent();
			intent.setClass(this.context, LoginActivity.class);
			this.owner.startActivity(intent);

			// Setting refreshing before finishing makes the close broadcast sent below a no-op for
			// AccountBroadcastReceiver.
			if (!this.owner.refreshing) {
				this.owner.refreshing = true;
				this.owner.getActivity().finish();
			}

			this.context.sendBroadcast(new Intent("com.talmera.aws.close.activities"));
		}
	}
}
