/*
 * Button handler for a warning dialog with a checkbox. If the box is ticked, it saves a true flag
 * in the GeneralInfo preferences, then shows the activity's status message and dismisses the
 * dialog.
 */
package com.arcsoft.privarex;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.arcsoft.privarex.utils.PreferenceStore;

class Player1Activity$MobileWarnListener implements DialogInterface.OnClickListener
{
	final Player1Activity activity;
	/**
	 * Checkbox inside the dialog, read only when a button is clicked.
	 */
	final CheckBox checkBox;

    Player1Activity$MobileWarnListener(Player1Activity activity, CheckBox checkBox)
    {
		this.activity = activity;
		this.checkBox = checkBox;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {                
      // An unticked box saves nothing, so an earlier true value stays in place.
      if (checkBox.isChecked()) {
        PreferenceStore.open(activity.getApplicationContext(), "GeneralInfo").putBoolean("com.talmera.aws.warnninguse3gnetwork", true).apply();
      }
      activity.showStatusMessage();
      dialog.dismiss();
    }
}
