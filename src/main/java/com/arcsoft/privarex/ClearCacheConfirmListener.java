/*
 * A confirm listener that clears the page's warning items, refreshes its warning state, reloads
 * the camera list and closes the dialog.
 */
package com.arcsoft.privarex;

import android.content.DialogInterface;

class ClearCacheConfirmListener implements DialogInterface.OnClickListener {
	
	final MainPhonePage page;
	
	ClearCacheConfirmListener(MainPhonePage page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (this.page.warningItems != null) {
			this.page.warningItems.clear();
			this.page.updateWarningState();
		}
		// Runs even when warningItems is null, so the list is always reloaded with true.
		this.page.refreshCameraList(true);

		dialog.dismiss();
	}
}
