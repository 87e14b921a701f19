/*
 * Button click handler: every click calls page.openAddCameraPage and does no list refresh of its
 * own.
 */
package com.arcsoft.privarex;

import android.view.View;

/**
 * The refresh button opens the add-camera page.
 */
class MainPhonePage$RefreshClickListener implements View.OnClickListener {
    final MainPhonePage page;

    MainPhonePage$RefreshClickListener(MainPhonePage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        page.openAddCameraPage();
    }
}
