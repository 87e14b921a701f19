package com.arcsoft.privarex.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.DialogBuilder;

/**
 * Dialog button handler that re-enables the clicked dialog, hides the soft keyboard for the given
 * view, then dismisses the fragment's dialog and clears the field.
 */
class DialogConfirmListener implements DialogInterface.OnClickListener {
	final AccountFragment owner;
	final Context context;
	final View view;

	DialogConfirmListener(AccountFragment fragment, Context context, View view) {
		this.owner = fragment;
		this.context = context;
		this.view = view;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		DialogBuilder.setDialogEnabled(dialog, true);
		DeviceUtils.hideKeyboard(context, this.view);
		// owner.dialog must be non-null when this runs, because it is dismissed directly and set
		// to null only afterwards.
		this.owner.dialog.dismiss();
		this.owner.dialog = null;
	}
}
