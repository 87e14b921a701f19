/*
 * Saves the prepare tip choice under ShowPreparetip in the GeneralInfo store whenever the checkbox
 * is clicked. The checkbox is passed in rather than looked up, and its state is read at click
 * time.
 */
package com.arcsoft.privarex.discovery;

import android.view.View;
import android.widget.CheckBox;

import com.arcsoft.privarex.utils.PreferenceStore;

/**
 * Saves the prepare tip setting from the checkbox.
 */
class SetUpActivity$PrepareTipCheckBoxClickListener implements View.OnClickListener
{
	final SetUpActivity setupActivity;
	final CheckBox checkBox;

	SetUpActivity$PrepareTipCheckBoxClickListener (SetUpActivity setupActivity, CheckBox checkBox)
	{
		this.setupActivity = setupActivity;
		this.checkBox = checkBox;
	}

	public void onClick(View view)
	{
		PreferenceStore ps = PreferenceStore.open(this.setupActivity.activity, "GeneralInfo");
		// Stored inverted: a checked box means the tip is not shown again.
		ps.putBoolean("ShowPreparetip", !this.checkBox.isChecked()).commit();
	}
}
