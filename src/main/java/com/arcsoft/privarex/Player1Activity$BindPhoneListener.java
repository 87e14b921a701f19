/*
 * Dialog button handler that closes the bind-phone dialog, clears the activity's reference to it
 * and opens BindPhoneActivity.
 */
package com.arcsoft.privarex;

import android.content.DialogInterface;
import android.content.Intent;

import com.arcsoft.privarex.setting.BindPhoneActivity;

class Player1Activity$BindPhoneListener implements DialogInterface.OnClickListener
{
	final Player1Activity activity;
	
	Player1Activity$BindPhoneListener(Player1Activity activity) {
		this.activity = activity;
	}	

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
      dialog.dismiss();
      activity.bindPhoneDialog = null;
      // The new screen is started from the player activity's context, so the player stays below it
      // on the back stack.
      activity.startActivity(new Intent(activity, BindPhoneActivity.class));
    }
}
