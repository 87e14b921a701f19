/*
 * Checkbox listener that enables the positive button of the fragment's dialog (-1 is
 * DialogInterface.BUTTON_POSITIVE) only while the box is checked.
 */
package com.arcsoft.privarex.fragment;

import android.widget.CompoundButton;

class PositiveButtonToggleListener implements CompoundButton.OnCheckedChangeListener {
	PositiveButtonToggleListener(AccountFragment fragment) {
		this.owner = fragment;
	}

	final AccountFragment owner;

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			this.owner.dialog.getButton(-1).setEnabled(true);
		} else {
			this.owner.dialog.getButton(-1).setEnabled(false);
		}
	}
}
