/*
 * Runnable that holds a page number and calls the owner's showPage with it when run.
 */
package com.arcsoft.ipcameratablet;

class ShowPageRunnable implements Runnable {
    final MainTabletPage owner;
    final int page;

    ShowPageRunnable(MainTabletPage owner, int page) {
        this.owner = owner;
        this.page = page;
    }

    @Override
    public void run() {
        owner.showPage(page);
    }
}
