/*
 * Coordinates threads that work on the same cached file through one ReentrantLock per path string,
 * kept in a static map and created on first use. Callers bracket their file work between lock and
 * unlock with the same string: "a/b" and "./a/b" get different locks. touch stamps the file, so
 * its age reflects use.
 */
package com.arcsoft.privarex.utils;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Bookkeeping of cached files: a per-path lock that readers and writers of one file share, and
 * the file's time of last use.
 */
public class CacheFileUtils {
    private static final ConcurrentHashMap<String, ReentrantLock> locks = new ConcurrentHashMap<String, ReentrantLock>();

    /**
     * Waits until no other thread holds the file, then holds it until unlock.
     */
    public static void lock(String path) {
        ReentrantLock lock = locks.get(path);
        if (lock == null) {
            ReentrantLock created = new ReentrantLock();
            // putIfAbsent settles a race: if two threads create a lock for a new path at once,
            // only the first one stored survives and both use it.
            lock = locks.putIfAbsent(path, created);
            if (lock == null) {
                lock = created;
            }
        }
        lock.lock();
    }

    public static void unlock(String path) {
        ReentrantLock lock = locks.get(path);
        // A thread that does not hold the lock is ignored instead of getting
        // IllegalMonitorStateException. The lock is reentrant, so each lock call by the holder
        // needs its own unlock.
        if (lock != null && lock.isHeldByCurrentThread()) {
            lock.unlock();
        }
    }

    /**
     * Marks the file as used now, through its modification time.
     */
    public static void touch(String path) {
        new File(path).setLastModified(System.currentTimeMillis());
    }
}
