/*
 * A dialog button listener that sets a camera row's on/off switch to the opposite of the stored
 * enabled value, so the switch drops the change the dialog asked about.
 */
package com.arcsoft.privarex;

import android.content.DialogInterface;

class CameraDefenseToggleListener implements DialogInterface.OnClickListener {
	
	final MainPhonePage page;
	final CameraListItemView item;
	final boolean enabled;
	
	CameraDefenseToggleListener(MainPhonePage page,
			                                 CameraListItemView item,
			                                 boolean enabled) {
		this.page = page;
		this.item = item;
		this.enabled = enabled;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The second argument false is passed to SettingsSwitch.setChecked along with the value;
		// the page and dialog are not used here.
		this.item.turnOnSwitch.setChecked(!this.enabled, false);
	}
}
