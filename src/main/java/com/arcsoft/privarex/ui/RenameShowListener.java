/*
 * Once the rename dialog shows, sends the name field a synthetic touch down and up, acting as a
 * tap, then places the cursor after the last character.
 */
package com.arcsoft.privarex.ui;

import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

class RenameShowListener implements DialogInterface.OnShowListener {
    final VideoMultiSelectBar owner;
    final EditText nameInput;

    RenameShowListener(VideoMultiSelectBar owner, EditText nameInput) {
        this.owner = owner;
        this.nameInput = nameInput;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Both events use the current uptime and a point 5 pixels inside the field's left and top
        // edges.
        nameInput.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis(),
                MotionEvent.ACTION_DOWN,
                nameInput.getLeft() + 5, nameInput.getTop() + 5, 0));
        nameInput.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis(),
                MotionEvent.ACTION_UP,
                nameInput.getLeft() + 5, nameInput.getTop() + 5, 0));
        nameInput.setSelection(nameInput.getText().toString().length());
    }
}
