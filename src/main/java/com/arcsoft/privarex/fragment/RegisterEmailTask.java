/*
 * Background task that changes the account email. onPreExecute shows a connecting dialog, and the
 * worker calls PurchaseManager.changeEmail with owner.savedEmail and the new owner.username. The
 * UI-side handler then either applies the new address or reports the failure.
 */
package com.arcsoft.privarex.fragment;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.account.UserSession;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.privarex.utils.PasswordPolicy;

class RegisterEmailTask extends BackgroundTask {
	RegisterEmailTask(AccountFragment fragment) {
		super();
		this.owner = fragment;
	}

	final AccountFragment owner;

	@Override
	protected Object doInBackground(Object[] params) {
		// BackgroundTask passes untyped arrays and results, so these overrides cast to the typed
		// helpers; execute must receive a Void array or this cast throws.
		return registerEmail((Void[]) params);
	}

	protected Integer registerEmail(Void... params) {
		return PurchaseManager.changeEmail(this.owner.getActivity(), this.owner.savedEmail, this.owner.username);
	}

	@Override
	protected void onPostExecute(Object result) {
		onRegisterResult((Integer) result);
	}

	protected void onRegisterResult(Integer result) {
		// When the fragment reports a dialog shown, the result is dropped entirely, including the
		// progress dialog dismissal.
		if (this.owner.dialogShown)
			return;
		this.owner.dismissProgressDialog();
		if (result == 0) {
			// With keepSessionOnEmailChange set, the new address is saved and copied into the
			// session, the account and the list item; otherwise the password policy state is reset
			// and the user is logged out.
			if (AppConfig.keepSessionOnEmailChange) {
				this.owner.saveUsername();
				UserSession.accountInfo.szEmail = this.owner.username;
				this.owner.account.setEmail(this.owner.username);
				this.owner.emailAddressItem.setSubtitleText(this.owner.username);
			} else {
				this.owner.saveUsername();
				PasswordPolicy.reset(this.owner.getActivity());
				// Reset before logging out so the wait in LogoutRunnable needs a fresh logout
				// broadcast.
				this.owner.loggingOut = false;
				this.owner.logoutInBackground();
			}
		} else {
			// 11013 maps to the existing-account message, 11011, 205 and 206 to the invalid-email
			// message, and any other nonzero code to a generic bind failure.
			if (result.intValue() == 11013) {
				this.owner.showMessageDialog(this.owner.getResources().getString(R.string.hmm), R.string.registerfailedwithexistacc);
			} else if ((result.intValue() == 11011) || (result.intValue() == 205) || (result.intValue() == 206)) {
				this.owner.showMessageDialog(this.owner.getResources().getString(R.string.hmm), R.string.invalid_email);
			} else {
				this.owner.showMessageDialog(this.owner.getResources().getString(R.string.hmm), R.string.bind_email_failed);
			}
		}
	}

	@Override
	protected void onPreExecute() {
		this.owner.showProgressDialog(R.string.connecting_message);
	}
}
