/*
 * Dialog button handler that closes the fragment's current dialog: it re-enables owner.dialog,
 * hides the keyboard for the given view, dismisses the dialog and clears the field.
 */
package com.arcsoft.privarex.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.DialogBuilder;

class DismissAndClearClickListener implements DialogInterface.OnClickListener {
	final AccountFragment owner;
	final Context context;
	final View view;

	DismissAndClearClickListener(AccountFragment accountFragment, Context context, View view) {
		this.owner = accountFragment;
		this.context = context;
		this.view = view;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// This works on owner.dialog rather than the clicked dialog, so owner.dialog must be set
		// when the button is pressed.
		DialogBuilder.setDialogEnabled(this.owner.dialog, true);
		DeviceUtils.hideKeyboard(this.context, this.view);
		owner.dialog.dismiss();
		owner.dialog = null;
	}
}
