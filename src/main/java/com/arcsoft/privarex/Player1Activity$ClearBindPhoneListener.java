/*
 * Dialog button handler that dismisses the bind-phone dialog and clears the activity's reference
 * to it, without opening another screen.
 */
package com.arcsoft.privarex;

import android.content.DialogInterface;

class Player1Activity$ClearBindPhoneListener implements DialogInterface.OnClickListener
{
	final Player1Activity activity;

	Player1Activity$ClearBindPhoneListener(Player1Activity activity) {
		this.activity = activity;
	}

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
      dialog.dismiss();
      activity.bindPhoneDialog = null;
    }
}
