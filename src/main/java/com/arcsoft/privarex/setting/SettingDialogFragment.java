package com.arcsoft.privarex.setting;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class SettingDialogFragment extends DialogFragment {

	private Dialog dialog = null;

	/**
	 * The dialog must be set before the fragment is shown; onCreateDialog returns whatever is set
	 * here. A fragment the system recreates has none, so it shows no dialog.
	 */
	public void setDialog(Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (dialog == null) {
			setShowsDialog(false);
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return dialog;
	}

}
