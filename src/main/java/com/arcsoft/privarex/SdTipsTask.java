/*
 * A Runnable that SdTipsChecker posts to its Handler; each run calls the owner's
 * showSdTipsIfNeeded.
 */
package com.arcsoft.privarex;

class SdTipsTask implements Runnable {
    final SdTipsChecker owner;

    SdTipsTask(SdTipsChecker owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.showSdTipsIfNeeded();
    }
}
