/*
 * Each run starts a new ServerReloadTask, so the page can post a server reload to mainHandler from
 * onPause or postListRefresh, or run one directly.
 */
package com.arcsoft.privarex;

/**
 * Runnable that starts the background camera reload so it can be posted or scheduled.
 */
class MainPhonePage$ReloadAndSaveCamerasRunnable implements Runnable {
    final MainPhonePage page;

    MainPhonePage$ReloadAndSaveCamerasRunnable(MainPhonePage mainPhonePage) {
        this.page = mainPhonePage;
    }

    @Override
    public void run() {
        new MainPhonePage$ReloadAndSaveCamerasRunnable$ServerReloadTask(this).execute(new Void[0]);
    }
}
