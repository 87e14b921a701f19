/*
 * Sends the typed name, person id and peer id to the server in the background through
 * PurchaseManager.modifyFace. Before starting, it shows progress and arms a timeout message on the
 * page handler. When done, it cancels that timeout and hides progress, then either reports true to
 * the callback or shows a failure alert.
 */
package com.arcsoft.privarex.setting;

import com.talmera.aws.R;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.utils.BackgroundTask;

class RegisterFaceTask extends BackgroundTask {
	final FaceRecognizePage page;
	final StateChangedListener callback;

	RegisterFaceTask(FaceRecognizePage page, StateChangedListener callback) {
		this.page = page;
		this.callback = callback;
	}

	@Override
	protected void onPreExecute() {
		page.showProgress(R.string.connecting_message);
		// Removing first keeps a single pending timeout even if registration starts again; 120000
		// ms is two minutes.
		page.handler.removeMessages(4);
		page.handler.sendEmptyMessageDelayed(4, 120000L);
	}

	protected Boolean registerInBackground(Void... params) {
		return PurchaseManager.modifyFace(page.personName, page.personId, page.peerId);
	}

	protected void onRegistered(Boolean result) {
		page.handler.removeMessages(4);
		page.hideProgress();
		// With a null callback, success is not reported to anyone.
		if (result) {
			if (callback != null)
				callback.onToggled(result);
		} else
			page.showAlert(R.string.dialog_title_darn, R.string.msg_18, false, new RegisterFailDialogListener(this));
	}

	@Override
	protected Object doInBackground(Object aobj[]) {
		return registerInBackground((Void[]) aobj);
	}

	@Override
	protected void onPostExecute(Object result) {
		onRegistered((Boolean) result);
	}

}
