/*
 * Dialog button handler that only dismisses the dialog; the stored activity reference is not used
 * by the click.
 */
package com.arcsoft.privarex;

import android.content.DialogInterface;

class Player1Activity$DismissListener implements DialogInterface.OnClickListener
{
	final Player1Activity activity;
	
	Player1Activity$DismissListener(Player1Activity activity) {
		this.activity = activity;
	}	

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
		dialog.dismiss();
    }
}
