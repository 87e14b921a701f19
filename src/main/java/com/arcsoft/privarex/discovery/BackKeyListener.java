/*
 * Key listener for a dialog that consumes the Back key when it is not an auto-repeat, so Back gets
 * no default dialog handling; other keys and repeated Back events fall through.
 */
package com.arcsoft.privarex.discovery;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener {
	
	final SearchDeviceActivity activity;

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			return true;
		}
		return false;
	}
	
	BackKeyListener(SearchDeviceActivity activity) {
		this.activity = activity;
	}
}
