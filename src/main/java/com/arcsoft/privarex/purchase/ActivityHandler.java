/*
 * Keeps one process-wide first-in, first-out queue of ThumbnailAdapter commands and lets at most
 * one command be in flight. post appends a command and sends it at once if nothing is running.
 * Each command's answer calls onAnswered, which sends the next one. getInstance and release lock
 * the class, while post and onAnswered lock the instance.
 */
package com.arcsoft.privarex.purchase;

import java.util.LinkedList;

/**
 * Runs the camera commands PurchaseManager posts one after another while the main screen lives:
 * each is sent once the one before it was answered. Released with the main screen, which drops
 * the commands not yet sent.
 */
public class ActivityHandler {

    private static ActivityHandler instance;

    private final LinkedList<ThumbnailAdapter> pending = new LinkedList<ThumbnailAdapter>();
    private ThumbnailAdapter running;

    public static synchronized ActivityHandler getInstance() {
        if (instance == null) {
            instance = new ActivityHandler();
        }
        return instance;
    }

    public static synchronized void release() {
        if (instance != null) {
            instance.pending.clear();
        }
        instance = null;
    }

    public synchronized void post(ThumbnailAdapter command) {
        command.queue = this;
        pending.add(command);
        if (running == null) {
            sendNext();
        }
    }

    synchronized void onAnswered(ThumbnailAdapter command) {
        // Only the answer of the command in flight moves the queue on. An answer from any other
        // command leaves the queue alone, so this queue never has two commands out at the same
        // time.
        if (running == command) {
            running = null;
            sendNext();
        }
    }

    private void sendNext() {
        // poll returns null on an empty queue. That leaves running null, so the next post sends
        // its command straight away.
        running = pending.poll();
        if (running != null) {
            running.execute();
        }
    }
}
