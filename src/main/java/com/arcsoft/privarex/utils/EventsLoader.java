package com.arcsoft.privarex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.arcsoft.common.BitmapLoader;
import com.arcsoft.privarex.data.ItemInfo;
import com.arcsoft.privarex.database.CacheDataHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the thumbnails of an event list into the thumbnail cache with ThumbnailTasks, two at a
 * time, for the rows the list asks for, and tells the list when one is ready. Its state is changed
 * on the main thread only (the tasks post their results to handler).
 */
public class EventsLoader {
    private static final Map<String, Integer> failures = new HashMap<String, Integer>();

    final Context context;
    final Handler handler = new Handler(Looper.getMainLooper());
    final Set<String> completedPaths = new HashSet<String>();
    int pendingCount;
    private final EventsLoaderListener listener;
    private final List<ThumbnailTask> running = new ArrayList<ThumbnailTask>();
    private RowThumbnail[] requests = new RowThumbnail[0];
    private ExecutorService executor = Executors.newFixedThreadPool(2);

    public EventsLoader(Context context, EventsLoaderListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    /**
     * Counts one more failed load of source and returns how many there were.
     */
    static synchronized int recordFailure(String source) {
        Integer count = failures.get(source);
        int next = count == null ? 1 : count + 1;
        failures.put(source, next);
        return next;
    }

    /**
     * Shows the cached thumbnail of row index, or defaultThumb while it loads; returns
     * defaultThumb's animation when it is one, for the caller to run.
     */
    public AnimationDrawable loadThumbnail(int index, ImageView view, Drawable defaultThumb) {
        ThumbnailRequest pair = listener.getThumbnailPair(index);
        if (pair != null) {
            ItemInfo item = CacheDataHelper.findEntry(context.getContentResolver(), pair);
            if (item != null && new File(item.getAddress()).isFile()) {
                Bitmap bitmap = BitmapLoader.loadBitmap(context, item.getAddress());
                if (bitmap != null) {
                    view.setImageBitmap(bitmap);
                    return null;
                }
            }
        }
        view.setImageDrawable(defaultThumb);
        loadRange(index, index);
        return defaultThumb instanceof AnimationDrawable ? (AnimationDrawable) defaultThumb : null;
    }

    /**
     * The list now has count rows; the state of the rows that stay is kept.
     */
    public void refresh(int count) {
        RowThumbnail[] resized = new RowThumbnail[count];
        System.arraycopy(requests, 0, resized, 0, Math.min(count, requests.length));
        requests = resized;
        if (executor.isShutdown()) {
            executor = Executors.newFixedThreadPool(2);
        }
    }

    /**
     * Starts loading rows first to last that are neither loading, loaded nor given up on.
     */
    public void loadRange(int first, int last) {
        for (int i = Math.max(0, first); i <= last && i < requests.length; i++) {
            ThumbnailRequest pair = listener.getThumbnailPair(i);
            if (pair == null || TextUtils.isEmpty(pair.url)) {
                continue;
            }
            RowThumbnail request = requests[i];
            if (request == null || !request.source.equals(pair.url)) {
                request = new RowThumbnail(this, i, pair);
                requests[i] = request;
            }
            Integer failed = failures.get(request.source);
            if (request.busy == 1 || completedPaths.contains(request.source)
                    || (failed != null && failed >= 3) || executor.isShutdown()) {
                continue;
            }
            request.busy = 1;
            pendingCount++;
            ThumbnailTask task = new ThumbnailTask(request);
            running.add(task);
            executor.execute(task);
        }
    }

    /**
     * Called on the handler thread after each task: tells the list about the rows that are
     * ready.
     */
    void onTaskFinished() {
        for (RowThumbnail request : requests) {
            if (request != null && request.busy == 0 && completedPaths.contains(request.source)) {
                listener.onLoadComplete(request.index);
            }
        }
        if (pendingCount == 0) {
            running.clear();
        }
    }

    /**
     * Cancels the running loads and drops the queued ones.
     */
    public void stop() {
        for (ThumbnailTask task : running) {
            task.cancel();
        }
        running.clear();
        executor.shutdownNow();
        pendingCount = 0;
    }
}
