/*
 * Tracks downloads in two ways. One is downloaded, a map from address to DownloadInfo that start
 * fills from finished rows of the download table and keep adds to. The other is the live task list
 * of the bound service. start loads the table and binds. onServiceConnected stores the service and
 * runs the first poll, which reposts itself on the main looper every second until stop. A task is
 * reported only when its state and progress differ from lastSeen, and a finished task is stored by
 * keep first.
 */
package com.arcsoft.privarex.download;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tells a screen which clips are downloaded and how their downloads go. While started it is bound
 * to the {@link DownloadService} and looks at its tasks every second: each change is told to the
 * listeners, and a finished download is kept in the download table, where the clips downloaded
 * before are read from when it starts. Clips are named by their download address.
 */
public class DownloadChecker {
    private static final long POLL_INTERVAL_MS = 1000L;

    private final Context context;
    /**
     * Each listener is kept once; poll walks a copy, so a listener may add or remove listeners
     * while it is being told.
     */
    private final List<DownloadCallback> listeners = new ArrayList<DownloadCallback>();
    /**
     * Filled only by loadDownloaded and keep and never cleared, so entries stay across stop and
     * start.
     */
    private final Map<String, DownloadInfo> downloaded = new HashMap<String, DownloadInfo>();
    /** The state and progress of each task last seen, by address. */
    private final Map<String, Integer> lastSeen = new HashMap<String, Integer>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DownloadService service;
    private boolean started = false;
    /**
     * Records whether bindService succeeded, so unbindService is called only for a binding that
     * was made.
     */
    private boolean bound = false;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = ((DownloadBinder) binder).getService();
            // The first poll runs as soon as the service is known; start itself does not poll.
            poll();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // poll keeps rescheduling while the service is gone and reads no tasks until it
            // reconnects.
            service = null;
        }
    };

    private final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            poll();
        }
    };

    public DownloadChecker(Context context) {
        this.context = context;
    }

    public void addListener(DownloadCallback listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(DownloadCallback listener) {
        listeners.remove(listener);
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        loadDownloaded();
        bound = context.bindService(new Intent(context, DownloadService.class), connection, Context.BIND_AUTO_CREATE);
    }

    public void stop() {
        if (!started) {
            return;
        }
        started = false;
        handler.removeCallbacks(pollTask);
        if (bound) {
            context.unbindService(connection);
            bound = false;
        }
        // lastSeen is kept, so after a restart a task that has not changed is not reported again.
        service = null;
    }

    public boolean isDownloaded(String url) {
        return getDownloadInfo(url) != null;
    }

    /**
     * The finished download of the clip at url whose file is still there, or null.
     */
    public DownloadInfo getDownloadInfo(String url) {
        DownloadInfo info = downloaded.get(url);
        // An entry whose file was deleted counts as not downloaded, though it stays in the map.
        return info != null && new File(info.path).exists() ? info : null;
    }

    /**
     * The download of the clip at url that has not finished, or null.
     */
    public DownloadTask getRunningTask(String url) {
        // A null url, or a missing service or manager, gives null as if nothing were running.
        if (service == null || service.getDownloadManager() == null || url == null) {
            return null;
        }
        for (DownloadTask task : service.getDownloadManager().getTasks()) {
            if (url.equals(task.url) && !task.isFinished()) {
                return task;
            }
        }
        return null;
    }

    private void poll() {
        // Removing any queued run first keeps a single poll chain, even when onServiceConnected
        // calls poll while one is pending.
        handler.removeCallbacks(pollTask);
        if (!started) {
            return;
        }
        if (service != null && service.getDownloadManager() != null) {
            for (DownloadTask task : service.getDownloadManager().getTasks()) {
                if (task.url == null) {
                    continue;
                }
                // State and progress packed into one int, e.g. state 2 at progress 45 gives 2045;
                // distinct pairs stay distinct while progress is below 1000.
                int seen = task.state * 1000 + task.progress;
                // put returns the old value, so the first sighting of an address (null) always
                // counts as a change.
                Integer before = lastSeen.put(task.url, seen);
                if (before != null && before == seen) {
                    continue;
                }
                // keep runs before listeners are told, so isDownloaded already answers true inside
                // the callback when the file exists.
                if (task.state == DownloadTask.STATE_DONE) {
                    keep(task);
                }
                for (DownloadCallback listener : new ArrayList<DownloadCallback>(listeners)) {
                    listener.onDownloadUpdated(task.url);
                }
            }
        }
        // Rescheduled whether or not the service is bound, so polling goes on until stop.
        handler.postDelayed(pollTask, POLL_INTERVAL_MS);
    }

    private void loadDownloaded() {
        DownloadDbHelper helper = new DownloadDbHelper(context);
        SQLiteDatabase db = helper.getReadableDatabase();
        // Only rows with status STATE_DONE are loaded; a later row for the same address replaces
        // an earlier one in the map.
        Cursor cursor = db.query(DownInfoEntry.SCHEMA.getTableName(), DownInfoEntry.SCHEMA.getProjection(),
                "d_status = ?", new String[] { String.valueOf(DownloadTask.STATE_DONE) }, null, null, null);
        try {
            while (cursor.moveToNext()) {
                DownInfoEntry entry = (DownInfoEntry) DownInfoEntry.SCHEMA.cursorToObject(cursor);
                downloaded.put(entry.downUrl, new DownloadInfo(entry.savepath, entry.donetime, entry.name));
            }
        } finally {
            // The cursor and the helper are closed even if reading a row throws.
            cursor.close();
            helper.close();
        }
    }

    /**
     * Keeps a finished download in the download table, in place of an earlier one of the same
     * clip.
     */
    private void keep(DownloadTask task) {
        DownInfoEntry entry = new DownInfoEntry();
        entry.typeFlag = task.type;
        entry.serverID = task.serverId;
        entry.name = task.name;
        entry.downUrl = task.url;
        entry.totalsize = task.totalSize;
        entry.donesize = task.loadedSize;
        // The time poll first saw the task finished, which can be later than the moment the
        // download ended.
        entry.donetime = System.currentTimeMillis();
        entry.status = task.state;
        entry.savepath = task.getFile().getAbsolutePath();
        entry.thumbnailPath = task.thumbnailPath;
        DownloadDbHelper helper = new DownloadDbHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            // Deleting the rows with the same address first leaves one row per clip after the
            // insert.
            db.delete(DownInfoEntry.SCHEMA.getTableName(), "d_downurl = ?", new String[] { task.url });
            DownInfoEntry.SCHEMA.insertOrReplace(db, entry);
        } finally {
            // Closing the helper also closes the database it opened.
            helper.close();
        }
        // The map gets the same path, time and name as the row, matching what loadDownloaded would
        // read; if the write throws, the map is not updated.
        downloaded.put(task.url, new DownloadInfo(entry.savepath, entry.donetime, entry.name));
    }
}
