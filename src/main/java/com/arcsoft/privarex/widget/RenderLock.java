/*
 * Wraps a one-permit Semaphore as a mutual-exclusion lock, with a blocking acquire that ignores
 * interrupts and a non-blocking tryAcquire.
 */
package com.arcsoft.privarex.widget;

import java.util.concurrent.Semaphore;

/**
 * A lock between the gesture code of a {@link GL2JNIView} and its animations: held while several
 * pose values change together. Waiting for it is not interruptible.
 */
final class RenderLock {
    /**
     * One permit allows one holder at a time. A semaphore has no owner, so any thread's release
     * frees it, and an extra release would allow two holders.
     */
    private final Semaphore semaphore = new Semaphore(1);

    void acquire() {
        semaphore.acquireUninterruptibly();
    }

    boolean tryAcquire() {
        // Returns false at once when the lock is held, instead of waiting.
        return semaphore.tryAcquire();
    }

    void release() {
        semaphore.release();
    }
}
