/*
 * Dialog key listener that holds back the back key.
 */
package com.arcsoft.ipcameratablet;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogBackKeyListener implements DialogInterface.OnKeyListener {
    final MainTabletPage page;

    DialogBackKeyListener(MainTabletPage mainTabletPage) {
        this.page = mainTabletPage;
    }

    @Override // android.content.DialogInterface.OnKeyListener
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        // 4 is KeyEvent.KEYCODE_BACK. Returning true for non-repeated events consumes them, so
        // back does not close the dialog; repeats and other keys pass on.
        return keyCode == 4 && keyEvent.getRepeatCount() == 0;
    }
}
