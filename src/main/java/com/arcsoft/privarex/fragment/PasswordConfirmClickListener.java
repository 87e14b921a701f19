/*
 * Positive-button handler of the password confirmation dialog. It reads the text kept in
 * owner.savedEmail, and empty text only shows a wrong-password toast. Otherwise it closes the
 * dialog and type selects the action: 1 deletes the account with DeleteAccountTask, whose
 * PasswordConfirmCallback continues to logout, and 0 calls unregisterAccount with clearAll. Any
 * other type only closes the dialog.
 */
package com.arcsoft.privarex.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.talmera.aws.R;
import com.arcsoft.privarex.account.DeleteAccountTask;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.DialogBuilder;
import com.arcsoft.privarex.utils.PreferenceStore;

class PasswordConfirmClickListener implements DialogInterface.OnClickListener {
	final AccountFragment owner;
	final Context context;
	final View view;
	final int type;
	final boolean clearAll;

	PasswordConfirmClickListener(AccountFragment fragment, Context context, View view, int type, boolean clearAll) {
		this.owner = fragment;
		this.context = context;
		this.view = view;
		this.type = type;
		this.clearAll = clearAll;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Buttons are disabled first; the empty-input branch leaves them that way, while the other
		// branch turns them back on before dismissing.
		DialogBuilder.setDialogEnabled(this.owner.dialog, false);
		if (TextUtils.isEmpty(this.owner.savedEmail)) {
			DeviceUtils.showToast(context, this.owner.getResources().getString(R.string.wrong_password));
		} else {
			DialogBuilder.setDialogEnabled(this.owner.dialog, true);
			DeviceUtils.hideKeyboard(context, this.view);
			this.owner.dialog.dismiss();
			if (this.type == 1) {
				this.owner.showProgressDialog(R.string.removing_account);
				// The stored login method comes from the GeneralInfo preferences and defaults to
				// an empty string when it is missing.
				String loginWith = PreferenceStore.open(this.owner.appContext, "GeneralInfo").getString("com.talmera.aws.LoginWith", "");
				DeleteAccountTask deleteTask = new DeleteAccountTask(loginWith, this.owner.savedEmail, new PasswordConfirmCallback(this));
				deleteTask.execute(new Void[0]);
			} else if (this.type == 0) {
				this.owner.unregisterAccount(this.clearAll);
			}
		}
	}
}
