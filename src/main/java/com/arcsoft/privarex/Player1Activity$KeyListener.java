/*
 * Dialog key handler that reports any event with key code 4 and repeat count zero as handled, so
 * the dialog skips its own handling; other keys pass through.
 */
package com.arcsoft.privarex;

import android.content.DialogInterface;
import android.view.KeyEvent;

class Player1Activity$KeyListener implements DialogInterface.OnKeyListener
{
	final Player1Activity activity;
	
	Player1Activity$KeyListener(Player1Activity activity) {
		this.activity = activity;
	}	

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
      return (keyCode == 4) && (event.getRepeatCount() == 0);
    }
}
