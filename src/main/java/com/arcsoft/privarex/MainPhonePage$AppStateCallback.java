/*
 * Logs when the app is suspended and changes nothing else; when the app becomes active again it
 * shows the camera list's refreshing indicator.
 */
package com.arcsoft.privarex;

class MainPhonePage$AppStateCallback implements AppStateListener {
    final MainPhonePage page;

    MainPhonePage$AppStateCallback(MainPhonePage page) {
        this.page = page;
    }

    @Override
    public void onSuspended() {
        Logger.debug("MainPhonePage", "on app suspended");
    }

    @Override
    public void onActivated() {
        Logger.debug("MainPhonePage", "on app activated");
        page.cameraListView.showRefreshing();
    }
}
