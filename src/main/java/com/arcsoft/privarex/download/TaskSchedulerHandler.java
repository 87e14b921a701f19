/*
 * Routes scheduler events on the handler's thread. what 1 calls handleTaskAdded and what 2 calls
 * handleTaskRemoved, each first dropping queued messages of the same kind so a burst collapses
 * into one call.
 */
package com.arcsoft.privarex.download;

import android.os.Handler;
import android.os.Message;

/**
 *  Events Handler
 */
class TaskSchedulerHandler extends Handler {

    final TaskScheduler scheduler;

    TaskSchedulerHandler(TaskScheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public void handleMessage( Message msg ) {
        switch( msg.what ) {
            case 1:
                removeMessages(1);
                scheduler.handleTaskAdded();
                break;
            case 2:
                removeMessages(2);
                scheduler.handleTaskRemoved();
                break;
            default:
                super.handleMessage( msg );
                break;
        }
    }

}
