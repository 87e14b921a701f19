package com.arcsoft.homelink;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

/**
 * Stands in for the maker's {@code com.arcsoft.homelink.LinkService} (HomeLink SDK): the
 * long-running service on whose thread the app runs its camera-link work. Here it only owns that
 * thread and hands out its handler; it opens no connection of its own.
 */
public class LinkService extends Service {
    private HandlerThread linkThread;
    private Handler handler;
    private final LinkBinder binder = new LinkBinder(this);

    @Override
    public void onCreate() {
        super.onCreate();
        linkThread = new HandlerThread("LinkService");
        linkThread.start();
        handler = new Handler(linkThread.getLooper());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        linkThread.quit();
        super.onDestroy();
    }

    /**
     * The handler of the service's link thread.
     */
    public Handler getHandler() {
        return handler;
    }
}
