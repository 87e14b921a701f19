/*
 * Carries a fixed warning count to the page: the count is captured at construction and run only
 * passes it to updateNotificationBar, so later changes to the page do not affect it.
 */
package com.arcsoft.ipcameratablet;

/**
 * Resizes and shows the notification bar for the given number of pending warnings on the UI
 * thread.
 */
class NotifyListRunnable implements Runnable {
    final MainTabletPage owner;
    final int count;

    NotifyListRunnable(MainTabletPage owner, int count) {
        this.owner = owner;
        this.count = count;
    }

    @Override
    public void run() {
        owner.updateNotificationBar(count);
    }
}
