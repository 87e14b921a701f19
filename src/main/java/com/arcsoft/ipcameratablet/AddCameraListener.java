/*
 * Click handler that starts the page's add-camera flow.
 */
package com.arcsoft.ipcameratablet;

import android.view.View;

class AddCameraListener implements View.OnClickListener {
    final MainTabletPage owner;

    AddCameraListener(MainTabletPage page) {
        this.owner = page;
    }

    @Override
    public void onClick(View v) {
        owner.startAddCamera();
    }
}
