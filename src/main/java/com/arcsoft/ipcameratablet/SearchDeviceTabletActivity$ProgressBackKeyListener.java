/*
 * Dialog key listener whose whole decision is one boolean expression, with no state and no side
 * effects.
 */
package com.arcsoft.ipcameratablet;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Consumes the first press of key code 4 (Back), so that press does not close the dialog; repeats
 * pass through.
 */
class SearchDeviceTabletActivity$ProgressBackKeyListener implements DialogInterface.OnKeyListener {
    final SearchDeviceTabletActivity activity;

    SearchDeviceTabletActivity$ProgressBackKeyListener(SearchDeviceTabletActivity activity) {
    	this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode,
            KeyEvent event) {
        // Returning true marks the key as handled; other keys and repeated Back events return
        // false and get the default handling.
        return (keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0);
    }
}
