/*
 * Forwards list events to the page: a list type change redraws the list, and a pull-to-refresh
 * calls postDelayedRefresh.
 */
package com.arcsoft.privarex;

import com.arcsoft.privarex.widget.CameraListListener;

class MainPhonePage$ListListener implements CameraListListener {
    final MainPhonePage page;

    MainPhonePage$ListListener(MainPhonePage page) {
        this.page = page;
    }

    @Override
    public void onListTypeChanged(int state) {
        page.scheduleListRefresh();
    }

    @Override
    public void onRefresh() {
        Logger.debug("MainPhonePage", "onRefreshStart");
        page.postDelayedRefresh();
    }
}
