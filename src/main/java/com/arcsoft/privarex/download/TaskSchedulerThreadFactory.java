/*
 * Names each new thread with a counter starting at 1; the atomic counter gives concurrent callers
 * distinct numbers.
 */
package com.arcsoft.privarex.download;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class TaskSchedulerThreadFactory implements ThreadFactory {

    private final AtomicInteger counter = new AtomicInteger( 1 );

    @Override
    public Thread newThread( Runnable r ) {
        return new Thread( r, "Async Logon Task #" + counter.getAndIncrement() );
    }

}
