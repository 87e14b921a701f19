/*
 * Downloads one URL over HttpURLConnection into a file named after the task in the download
 * folder. run() is the worker body that the scheduler executes. It copies the stream in 8 KB
 * chunks and updates the size, speed and progress fields as it goes. Other threads read these
 * fields and flip the cancelled flag through pause, stop or cancel, which makes the copy loop exit
 * after its current chunk. isFinished lets the scheduler decide when the next task may start.
 */
package com.arcsoft.privarex.download;

import com.arcsoft.privarex.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicLong;

/**
 * One clip to download from its URL into the download folder, under its name. It keeps its state
 * for the rows that show it: {@link #state} (1 waiting, 2 downloading, 4 paused, 5 failed,
 * 6 stopping, 7 done, 8 stopped without a network), {@link #progressState} (0 nothing yet,
 * 1 bytes arriving, 2 done), the sizes (total -1 while unknown, -2 before the first answer), the
 * speed in bytes per second and the progress in percent.
 */
public class DownloadTask implements Runnable {

    public static final int STATE_WAITING = 1;
    public static final int STATE_DOWNLOADING = 2;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_FAILED = 5;
    public static final int STATE_STOPPING = 6;
    public static final int STATE_DONE = 7;
    public static final int STATE_NO_NETWORK = 8;

    /**
     * Shared across all tasks, so ids are unique within the process, starting at 1. They begin
     * again from 1 in a new process.
     */
    private static final AtomicLong lastId = new AtomicLong();

    public final long id = lastId.incrementAndGet();
    public final int type;
    public final String name;
    public final String url;
    public final String serverName;
    public String serverId;
    public String thumbnailPath;
    /**
     * These fields are volatile because run() writes them on the worker thread while list rows and
     * the scheduler read them on other threads.
     */
    public volatile int state = STATE_WAITING;
    public volatile int progressState = 0;
    public volatile long totalSize = -2;
    public volatile long loadedSize = 0;
    public volatile long speed = 0;
    public volatile int progress = 0;
    private volatile boolean cancelled = false;
    private TaskScheduler scheduler;

    public DownloadTask(int type, String name, String url, String serverName) {
        this.type = type;
        this.name = name;
        this.url = url;
        this.serverName = serverName;
    }

    void setScheduler(TaskScheduler scheduler) {
        this.scheduler = scheduler;
    }

    File getFile() {
        // The file name is the task name alone, so two tasks with the same name write to the same
        // file.
        return new File(DownloadService.getDownloadDir(), name);
    }

    /**
     * Gives up the download and removes what was downloaded.
     */
    public void cancel() {
        // Setting cancelled first makes a running copy loop stop at its next check. The file is
        // then deleted whether or not the worker is still writing.
        cancelled = true;
        state = STATE_STOPPING;
        if (scheduler != null) {
            scheduler.remove(this);
        }
        getFile().delete();
    }

    /**
     * Stops downloading; the task can be started again and goes on from the start.
     */
    public void pause() {
        cancelled = true;
        state = STATE_PAUSED;
    }

    public void stop() {
        cancelled = true;
        state = STATE_STOPPING;
    }

    void resume() {
        // Clears the flag and counters so a later run() starts a fresh download. totalSize and
        // speed keep their old values until the next run overwrites them.
        cancelled = false;
        state = STATE_WAITING;
        progressState = 0;
        loadedSize = 0;
        progress = 0;
    }

    boolean isFinished() {
        // The stopping state counts as finished only together with the cancelled flag, which both
        // stop and cancel set.
        return state == STATE_DONE || state == STATE_FAILED || state == STATE_PAUSED
                || state == STATE_NO_NETWORK || (cancelled && state == STATE_STOPPING);
    }

    @Override
    public void run() {
        // A task paused, stopped or cancelled before its turn returns at once and keeps the state
        // that call set.
        if (cancelled) {
            return;
        }
        state = STATE_DOWNLOADING;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // getContentLength gives -1 when the server sends no length, which moves totalSize
            // from -2 to -1.
            totalSize = connection.getContentLength();
            progressState = 1;
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(getFile());
            byte[] buffer = new byte[8192];
            long started = System.currentTimeMillis();
            int read;
            try {
                // cancelled is checked before each read, so at most one more 8 KB chunk is written
                // after a pause or stop.
                while (!cancelled && (read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    loadedSize += read;
                    // At least 1 ms avoids a division by zero on the first chunk. For example,
                    // 2,000,000 bytes after 4,000 ms gives a speed of 500,000 bytes per second.
                    long elapsed = Math.max(1, System.currentTimeMillis() - started);
                    speed = loadedSize * 1000 / elapsed;
                    if (totalSize > 0) {
                        // The math stays in long, so the multiplication cannot overflow. For
                        // example, 3,000,000 of 12,000,000 bytes gives 25.
                        progress = (int) (loadedSize * 100 / totalSize);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            // A download interrupted by a cancel keeps the state set by that call and its partial
            // progress.
            if (!cancelled) {
                progress = 100;
                progressState = 2;
                state = STATE_DONE;
            }
        } catch (IOException e) {
            Logger.error("DownloadTask", "download failed: " + e.getMessage());
            // Any I/O error, including one caused by an interrupt from the executor's shutdown,
            // ends in the failed state.
            state = STATE_FAILED;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
