/*
 * Runnable that runs the owner's throttleLoop on whichever thread executes it.
 */
package com.arcsoft.privarex;

class RefreshRunnable implements Runnable {
    final PlayerBarController owner;
    
    RefreshRunnable(PlayerBarController controller) {
        owner = controller;
    }

    @Override
    public void run() {
        owner.throttleLoop();
    }
}
