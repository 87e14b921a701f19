/*
 * Keeps the page passed at construction. On each click it sends the event through
 * IPCamApplication's shared tracker, whose type is fixed on its first use, and then hands off to
 * the page.
 */
package com.arcsoft.privarex;

import android.view.View;

/**
 * Add-camera button: logs the analytics event first, then opens the add-camera page.
 */
class MainPhonePage$AddCameraClickListener implements View.OnClickListener {
    final MainPhonePage page;

    MainPhonePage$AddCameraClickListener(MainPhonePage mainPhonePage) {
        this.page = mainPhonePage;
    }

    @Override
    public void onClick(View view) {
        IPCamApplication.getTracker().logEvent("1_Main_List_AddCamera");
        this.page.openAddCameraPage();
    }
}
