/*
 * On-show hook that leaves the dialog's text field focused with all of its content highlighted,
 * the same steps EmailDialogOnShowListener takes.
 */
package com.arcsoft.privarex.fragment;

import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

class SelectAllOnShowListener implements DialogInterface.OnShowListener {
	SelectAllOnShowListener(AccountFragment fragment, EditText edit) {
		this.owner = fragment;
		this.editText = edit;
	}

	final EditText editText;
	final AccountFragment owner;

	@Override
	public void onShow(DialogInterface dialog) {
		// Simulate a tap on the field so it takes focus, then select its whole text
		editText.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, editText.getLeft() + 5,
				editText.getTop() + 5, 0));
		// Both events use the current uptime as down and event time and land 5 px inside the
		// field's left and top edges.
		editText.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, editText.getLeft() + 5,
				editText.getTop() + 5, 0));
		// selectAll runs after the tap so the cursor placement from the tap does not replace the
		// selection.
		editText.selectAll();
	}
}
