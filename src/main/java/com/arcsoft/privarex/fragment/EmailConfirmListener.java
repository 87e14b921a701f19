/*
 * Positive-button handler for the change-email dialog. It validates the entered address and closes
 * the dialog in both cases. Only when the address differs from the account's current email does it
 * move on to the password confirmation dialog with type 0.
 */
package com.arcsoft.privarex.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.talmera.aws.R;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.DialogBuilder;
import com.arcsoft.privarex.utils.PasswordPolicy;

class EmailConfirmListener implements DialogInterface.OnClickListener {
	final AccountFragment owner;
	final EditText editText;
	final Context context;
	final View view;
	final boolean remember;

	EmailConfirmListener(AccountFragment fragment, EditText edit, Context cntxt, View parent, boolean remember) {
		this.owner = fragment;
		this.editText = edit;
		this.context = cntxt;
		this.view = parent;
		// remember is passed unchanged as the second argument of showConfirmPasswordDialog.
		this.remember = remember;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		DialogBuilder.setDialogEnabled(this.owner.dialog, true);
		// The trimmed text is stored in owner.username before validation, so the field holds the
		// entry even when it is rejected.
		this.owner.username = this.editText.getText().toString().trim();
		if (!PasswordPolicy.isValidEmail(this.owner.username)) {
			// An invalid address only shows a toast and closes the dialog; no retry dialog
			// follows.
			DeviceUtils.showToast(this.context, this.owner.getResources().getString(R.string.invalid_email));
			DeviceUtils.hideKeyboard(this.owner.getActivity(), this.view);
			this.owner.dialog.dismiss();
			this.owner.dialog = null;
		} else {
			DialogBuilder.setDialogEnabled(this.owner.dialog, true);
			DeviceUtils.hideKeyboard(this.context, this.view);
			this.owner.dialog.dismiss();
			this.owner.dialog = null;
			// Only ask for the password when the address actually changed
			if (!this.owner.account.getEmail().equalsIgnoreCase(this.owner.username.trim()))
				this.owner.showConfirmPasswordDialog(0, this.remember);
		}
	}
}
