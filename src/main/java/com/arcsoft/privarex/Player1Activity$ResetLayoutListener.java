/*
 * Dialog button handler that dismisses the dialog and then calls the controller's updateLayout,
 * the same call a zoom-ratio message triggers.
 */
package com.arcsoft.privarex;

import android.content.DialogInterface;

class Player1Activity$ResetLayoutListener implements DialogInterface.OnClickListener
{
	final Player1Activity activity;
	
	Player1Activity$ResetLayoutListener(Player1Activity activity) {
		this.activity = activity;
	}	

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
		dialog.dismiss();
		activity.controller.updateLayout();
    }
}
