/*
 * Timer task that runs on the timer thread and replaces any pending message 43 in the owner's UI
 * handler with a single fresh copy.
 */
package com.arcsoft.privarex;

import java.util.TimerTask;

class RefreshTimerTask extends TimerTask {
    final PlayerBarController owner;
    
    RefreshTimerTask(PlayerBarController controller) {
        owner = controller;
    }

    @Override
    public void run() {
        owner.uiHandler.removeMessages(43);
        owner.uiHandler.sendEmptyMessage(43);
    }
}
