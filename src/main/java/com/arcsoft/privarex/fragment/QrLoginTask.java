/*
 * Sends a login authorization for the scanned id to the cloud in the background, then shows the
 * result. start is the only entry point shown: it checks the session first and only then runs the
 * task.
 */
package com.arcsoft.privarex.fragment;

import com.talmera.aws.R;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.account.UserSession;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.coreapi.sdk.CoreCloudAPI;

/**
 * Lets the TV whose login QR code was scanned sign in with the signed-in account. The fragment's
 * progress closes when the cloud answers; the result is shown and scanning starts again.
 */
class QrLoginTask extends BackgroundTask<Void, Void, Integer> {
	/**
	 * The scan screen whose progress, activity and preview the result acts on.
	 */
	private final QrCodeScanFragment fragment;
	/**
	 * The id passed unchanged to authorizeLogin.
	 */
	private final String homeId;

	QrLoginTask(QrCodeScanFragment fragment, String homeId) {
		this.fragment = fragment;
		this.homeId = homeId;
	}

	/**
	 * @return false, and nothing is sent, when no account is signed in
	 */
	boolean start() {
		if (!UserSession.isLoggedIn()) {
			return false;
		}
		execute(new Void[0]);
		return true;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		int ret = CoreCloudAPI.getInstance().authorizeLogin(homeId);
		Logger.debug("QrLoginTask", String.format("Authorize login, id=[%s], ret=[%s]", homeId, ret));
		// A return of zero from the cloud means success; any other code is shown as a failure.
		return Integer.valueOf(ret);
	}

	@Override
	protected void onPostExecute(Integer result) {
		// The progress is dismissed before the activity check, so its dismissal is attempted even
		// when the fragment is no longer attached.
		fragment.dismissProgress();
		if (fragment.getActivity() == null) {
			return;
		}
		DeviceUtils.showToast(fragment.getActivity(), result == 0 ? R.string.tv_auth_success : R.string.tv_auth_failed);
		fragment.restartPreview();
	}
}
