/*
 * Dialog button handler that empties the page's pending notifications, refreshes their view,
 * resets camera flags with true and closes the dialog.
 */
package com.arcsoft.ipcameratablet;

import android.content.DialogInterface;

class ClearNotificationsListener implements DialogInterface.OnClickListener {
    final MainTabletPage owner;

    ClearNotificationsListener(MainTabletPage owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (owner.pendingNotifications != null) {
            owner.pendingNotifications.clear();
            owner.refreshNotifications();
        }
        // Flags are reset and the dialog is dismissed even when the pending list is null.
        owner.resetCameraFlags(true);
        dialog.dismiss();
    }
}
