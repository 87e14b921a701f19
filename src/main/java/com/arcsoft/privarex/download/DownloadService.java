/*
 * Android service that queues, removes and restarts downloads through a DownloadTaskManager
 * created in onCreate. Callers use the static helpers, which put an action and extras on an intent
 * for onStartCommand to unpack. A single delayed message on timeoutHandler is re-armed for 5 s
 * after creation, after each command and in enterIdleState, and cancelled on bind. When it fires,
 * the service stops itself unless downloads are active or a client is bound. Unbinding an idle
 * service stops it at once.
 */
package com.arcsoft.privarex.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.StoragePaths;

import java.io.File;

/**
 * Runs downloads through DownloadTaskManager and stops itself 5 s after it becomes idle and unbound.
 */
public class DownloadService extends Service {

    /**
     * Latest start id from onStartCommand; stopSelf(startId) stops the service only if no newer
     * start request has arrived since.
     */
    int startId = -1;
    boolean bound = false;
    private DownloadTaskManager downloadManager = null;
    private Handler timeoutHandler = new Handler() {
        public void handleMessage(Message m) {
            if (!hasActiveDownloads() && !bound) {
                stopSelf(startId);
            }
        }
    };
    private final IBinder binder = new DownloadBinder(this);

    /**
     * filePath travels as the "thumb" extra and becomes the task's thumbnail path; token travels
     * as "svrid" and becomes its serverId.
     */
    public static void startDownload(Context context, int type, String name, String url, final String filePath, final String token, final String server) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction("com.talmera.aws.download.start");
        intent.putExtra("name", name);
        intent.putExtra("url", url);
        intent.putExtra("type", type);
        intent.putExtra("svrid", token);
        intent.putExtra("server", server);
        intent.putExtra("thumb", filePath);
        context.startService(intent);
    }

    /**
     * Puts the ids under "ids"; onStartCommand reads that array only when no positive "id" extra
     * is present.
     */
    public static void removeDownloads( Context context, long[] ids ) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction("com.talmera.aws.download.remove");
        intent.putExtra("ids", ids);
        context.startService(intent);
    }

    public static void removeDownload( Context context, long id ) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction("com.talmera.aws.download.remove");
        intent.putExtra("id", id);
        context.startService(intent);
    }

    public static void restartDownload( Context context, long id ) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction("com.talmera.aws.download.restart");
        intent.putExtra("id", id);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        downloadManager = new DownloadTaskManager(this);
        downloadManager.start();
        Message m = timeoutHandler.obtainMessage();
        timeoutHandler.sendMessageDelayed(m, 5 * 1000);
    }

    @Override
    public void onDestroy() {
        timeoutHandler.removeCallbacksAndMessages(null);
        downloadManager.stop();
        downloadManager = null;
        super.onDestroy();
        Logger.error("DownloadService", "onDestroy");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // While bound, no timeout is pending, so the service keeps running until unbound.
        timeoutHandler.removeCallbacksAndMessages(null);
        bound = true;
        return binder;
    }

    @Override
    public void onRebind(Intent intent) {
        timeoutHandler.removeCallbacksAndMessages(null);
        bound = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        this.startId = startId;
        timeoutHandler.removeCallbacksAndMessages(null);
        // START_STICKY lets the system restart the service with a null intent, which then only
        // re-arms the timeout.
        if (intent != null) {
            String command = intent.getStringExtra("command");
            String action = intent.getAction();
            // A start is accepted either by the action or by a "command" extra equal to "start".
            if ("start".equals(command) || "com.talmera.aws.download.start".equals(action)) {
                String name = intent.getStringExtra("name");
                String url = intent.getStringExtra("url");
                int type = intent.getIntExtra("type", 0);
                String serverName = intent.getStringExtra("server");
                String token = intent.getStringExtra("svrid");
                String thumbpath = intent.getStringExtra("thumb");
                Logger.error("DownloadService", "start command "+url+" -- " + serverName);
                // A URL already known to the manager is ignored, so repeated starts of one file
                // add one task.
                if (!downloadManager.containsUrl(url)) {
                    DownloadTask task = new DownloadTask(type, name, url, serverName);
                    task.serverId = token;
                    task.thumbnailPath = thumbpath;
                    downloadManager.addTask(task);
                }
            } else if ("com.talmera.aws.download.remove".equals(action)) {
                Logger.error("DownloadService", "remove command ");
                long id = intent.getLongExtra("id", 0);
                // 0 is the default for a missing "id" extra, so only positive ids are treated as
                // single removals.
                if (id > 0) {
                    downloadManager.remove(id);
                } else {
                    long[] ids = intent.getLongArrayExtra("ids");
                    downloadManager.remove(ids);
                }
            } else if ("com.talmera.aws.download.restart".equals(action)) {
                long id = intent.getLongExtra("id", 0);
                downloadManager.restart(id);
            }
        }
        // The check runs 5 s after the last command; if downloads are still active then, the next
        // check waits for enterIdleState.
        timeoutHandler.removeCallbacksAndMessages(null);
        Message m = timeoutHandler.obtainMessage();
        timeoutHandler.sendMessageDelayed(m, 5 * 1000);
        return START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Unbinding stops an idle service right away instead of waiting for the timeout.
        bound = false;
        if (!hasActiveDownloads()) {
            stopSelf(startId);
        }
        return true; // invoke onRebind()
    }

    public DownloadTaskManager getDownloadManager() {
        return downloadManager;
    }

    final boolean hasActiveDownloads() {
        // Reports false once onDestroy has cleared the manager.
        return downloadManager != null && !downloadManager.isIdle();
    }

    void enterIdleState() {
        timeoutHandler.removeCallbacksAndMessages(null);
        Message m = timeoutHandler.obtainMessage();
        timeoutHandler.sendMessageDelayed(m, 5 * 1000);
        // Passing true also removes the foreground notification.
        stopForeground(true);
    }

    public static File getDownloadDir() {
        File dir = new File(StoragePaths.getDownloadPath());
        // The directory is created on first use if absent.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

}
