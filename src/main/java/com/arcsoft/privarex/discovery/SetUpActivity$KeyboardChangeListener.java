/*
 * Classifies soft keyboard layout changes as shown, mode 2, or hidden, mode 1, and hands the
 * result to the activity's handler as arg1.
 */
package com.arcsoft.privarex.discovery;

import android.graphics.Rect;
import android.os.Message;

import com.arcsoft.privarex.widget.SoftKeyboardListener;

/**
 * Turns keyboard layout changes into message 3 for the handler.
 */
class SetUpActivity$KeyboardChangeListener implements SoftKeyboardListener
{
	final SetUpActivity setupActivity;

	SetUpActivity$KeyboardChangeListener (SetUpActivity setupActivity) {
		this.setupActivity = setupActivity;
	}

	public void onSoftKeyboardChanged(int firstRow, int lastRow, int visibleRowCount, int totalRowCount) {
		// A total of zero gives no usable measure, so nothing is sent.
		if (0 != totalRowCount) {
			Rect rect = new Rect();
			this.setupActivity.activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
			int statusBarHeight = rect.top;
			// shrinking by more than the status bar height means the keyboard is shown
			int new_mode; 
			// For example, with totalRowCount 1920, lastRow 1100 and a 75 px status bar, the gap
			// of 820 is more than 75, giving mode 2; a lastRow equal to the total gives mode 1.
			if ((lastRow < totalRowCount) && (totalRowCount - lastRow > statusBarHeight))
				new_mode = 2;
			else
				new_mode = 1;

			Message msg = new Message();
			msg.what = 3;
			msg.arg1 = new_mode;
			// Sent through the handler so the view changes run on its thread, in order.
			this.setupActivity.handler.sendMessage(msg);
		}
	}
}
