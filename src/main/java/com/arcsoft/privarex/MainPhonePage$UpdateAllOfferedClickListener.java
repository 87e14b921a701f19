/*
 * Update-all button of showUpdateDialog when no single camera is named. The list it receives is
 * the updatable cameras that method collected, already narrowed by its silent filter.
 */
package com.arcsoft.privarex;

import android.view.View;

import com.arcsoft.privarex.data.CameraInfo;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Starts a firmware update for every camera captured when the dialog was built, not the page's
 * current items.
 */
class MainPhonePage$UpdateAllOfferedClickListener implements View.OnClickListener {
    final MainPhonePage page;
    final ArrayList cameras;

    MainPhonePage$UpdateAllOfferedClickListener(MainPhonePage mainPhonePage, ArrayList arrayList) {
        this.page = mainPhonePage;
        this.cameras = arrayList;
    }

    @Override
    public void onClick(View v) {
        // The shared dialog reference is closed and cleared before starting updates so it is not
        // reused.
        if (this.page.currentDialog != null) {
            this.page.currentDialog.dismiss();
            this.page.currentDialog = null;
        }
        // Every captured camera gets startFirmwareUpdate, with no new state check at click time.
        Iterator it = this.cameras.iterator();
        while (it.hasNext()) {
            ((CameraInfo) it.next()).startFirmwareUpdate();
        }
        // One redraw request covers all the updates started above.
        this.page.scheduleListRefresh();
    }
}
