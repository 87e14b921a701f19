/*
 * Runs the controller's enterTimelineManager later, reaching the controller through the
 * CenterTimeClickListener that posted it.
 */
package com.arcsoft.privarex;

class DelayedRefreshRunnable implements Runnable {
    final CenterTimeClickListener owner;

    DelayedRefreshRunnable(CenterTimeClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.enterTimelineManager();
    }
}
