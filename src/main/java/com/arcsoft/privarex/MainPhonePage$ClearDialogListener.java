/*
 * Clears the history of the camera captured at construction, then dismisses page.currentDialog,
 * which is whichever dialog that shared field holds when the button is clicked.
 */
package com.arcsoft.privarex;

import android.view.View;

import com.arcsoft.privarex.data.CameraInfo;

class MainPhonePage$ClearDialogListener implements View.OnClickListener {
    final MainPhonePage page;
    final CameraInfo cameraInfo;

    MainPhonePage$ClearDialogListener(MainPhonePage page, CameraInfo cameraInfo) {
        this.page = page;
        this.cameraInfo = cameraInfo;
    }

    @Override
    public void onClick(View v) {
        page.clearHistoryWhenOnline(this.cameraInfo);
        page.currentDialog.dismiss();
    }
}
