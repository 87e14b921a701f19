/*
 * Saves whether the QR scan tip is shown again, stored inverted from the checkbox like the prepare
 * tip. isAddCamera picks ShowScanqrtip for the add-camera flow and ShowScanqrtip1 otherwise, so
 * the two flows remember the choice separately.
 */
package com.arcsoft.privarex.discovery;

import android.view.View;
import android.widget.CheckBox;

import com.arcsoft.privarex.utils.PreferenceStore;

/**
 * Stores the QR tip setting under a separate key for add-camera and for other flows.
 */
class SetUpActivity$ScanTipCheckBoxClickListener implements View.OnClickListener
{
	final SetUpActivity setupActivity;
	final CheckBox checkBox;

	SetUpActivity$ScanTipCheckBoxClickListener (SetUpActivity setupActivity, CheckBox checkBox)
	{
		this.setupActivity = setupActivity;
		this.checkBox = checkBox;
	}

	public void onClick(View view)
	{
		PreferenceStore ps = PreferenceStore.open(this.setupActivity.activity, "GeneralInfo");
		if (this.setupActivity.isAddCamera)
			ps.putBoolean("ShowScanqrtip", !this.checkBox.isChecked()).commit();
		else {
			ps.putBoolean("ShowScanqrtip1", !this.checkBox.isChecked()).commit();
		}
	}
}
