/*
 * Dialog button handler that dismisses the dialog first and then calls the activity's openDvrPlan.
 */
package com.arcsoft.privarex;

import android.content.DialogInterface;

class Player1Activity$DvrPlanListener implements DialogInterface.OnClickListener
{
	final Player1Activity activity;
	
	Player1Activity$DvrPlanListener(Player1Activity activity) {
		this.activity = activity;
	}	

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
      dialog.dismiss();
      activity.openDvrPlan();
    }
}
