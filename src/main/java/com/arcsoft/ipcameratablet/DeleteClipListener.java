/*
 * Click handler that asks the page to show its delete-clip confirmation.
 */
package com.arcsoft.ipcameratablet;

import android.view.View;

class DeleteClipListener implements View.OnClickListener {
    final MainTabletPage owner;

    DeleteClipListener(MainTabletPage owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.showDeleteClipConfirm();
    }
}
