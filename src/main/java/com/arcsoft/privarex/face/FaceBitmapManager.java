/*
 * Loads face thumbnails for a scrolling list in two stages: it decodes images already on the
 * device and downloads missing ones, giving priority to the rows on screen. Each list position
 * gets a ThumbBlock kept in blocks. The adapter reports the visible range, which cancels pending
 * decodes and posts messages to handler, whose loadVisible and loadNeighbors start at most 2
 * decode and 5 download tasks on the shared pool. Tasks post their results back to handler,
 * decrement the pending counters and call scheduleLoads, so loading continues in a chain until
 * nothing more starts. The pool, the bitmap cache and the failure counts are static and shared by
 * every instance.
 */
package com.arcsoft.privarex.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.SparseBooleanArray;
import android.widget.ImageView;

import com.arcsoft.privarex.Logger;
import android.util.LruCache;
import com.arcsoft.homelink.AppPaths;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class FaceBitmapManager {

    private static final String TAG = FaceBitmapManager.class.getSimpleName();

    private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(10);

    /**
     * A {@link java.util.concurrent.ThreadFactory} implementation that also
     * sets the thread name.
     */
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger threadNumber = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "FaceBitmapManager Task #" + threadNumber.getAndIncrement());
        }
    };

    /**
     * Shared by every manager: 5 core threads, up to 32 in total, and extra threads end after 1
     * second idle. Because workQueue is bounded at 10, threads beyond the core are only created
     * once 10 tasks wait. A further task while all 32 threads are busy makes execute throw
     * RejectedExecutionException.
     */
    static final ThreadPoolExecutor executor = new ThreadPoolExecutor(
            5, 32, 1, TimeUnit.SECONDS,
            workQueue, threadFactory);

    /**
     * sizeOf is not overridden, so the limit of 32 counts entries: at most 32 bitmaps stay cached
     * across all instances, keyed by thumbnail path.
     */
    static final LruCache<String, Bitmap> bitmapCache = new LruCache<String, Bitmap>(32);

    /**
     * Counts failed decodes and downloads per path; tasks post their recordFailure calls to the
     * handler, so updates run on its thread.
     */
    private static final HashMap<String, Integer> failureCounts = new HashMap<String, Integer>();

    /**
     * True from the third recorded failure on: counts 1 and 2 still allow loads, while 3 and above
     * make startLocalLoad and startDownload return 0.
     */
    static boolean isFailedTooOften(String thumbPath) {
        final Integer times = failureCounts.get(thumbPath);
        return null != times && times >= 3;
    }

    /**
     * Returns the new count, so the first failure for a path gives 1, and the caller can act on
     * reaching 3.
     */
    static int recordFailure(String thumbPath) {
        final Integer times = failureCounts.get(thumbPath);
        if (null == times) {
            failureCounts.put(thumbPath, 1);
            return 1;
        } else {
            failureCounts.put(thumbPath, times + 1);
            return times + 1;
        }
    }

    final Context context;

    final ThumbSource source;

    final ThumbListener listener;

    public FaceBitmapManager(Context context, ThumbSource source, ThumbListener listener) {
        this.context = context;
        this.source = source;
        this.listener = listener;
    }

    /**
     * Also creates the thumbnail directory if it is missing, since the download task writes its
     * files there; the three-argument constructor skips this.
     */
    public FaceBitmapManager(Context context, ThumbSource source) {
        this(context, source, null);
        File thumbDir = new File(AppPaths.getThumbDirectory());
        if (!thumbDir.exists()) {
            thumbDir.mkdirs();
        }
    }

    /**
     * Unlike setItemCount, this also cancels running downloads and forgets failedPaths, so every
     * path can be fetched again.
     */
    public void reset() {
        this.empty = true;
        this.lastVisible = 0;
        this.firstVisible = 0;
        this.itemCount = 0;
        releaseBlocks(true);
        failedPositions.clear();
        failedPaths.clear();
        scanOffset = 1;
    }

    private void releaseBlocks(final boolean cancelTask) {
        Iterator<Entry<Integer, ThumbBlock>> iter = blocks.entrySet().iterator();
        while (iter.hasNext()) {
            Entry<Integer, ThumbBlock> entry = iter.next();
            entry.getValue().recycle(cancelTask);
        }
        blocks.clear();
    }

    /**
     * Only shows what is already in memory, taken from the block or the shared cache; it starts no
     * task, because loading is driven by the handler messages.
     */
    public void loadThumb(int position, final ImageView thumbView, int defaultIcon) {
        ThumbBlock blk = getBlock(position);
        blk.loadFromCache();
        if (null != blk && null != blk.bitmap) {
            thumbView.setImageBitmap(blk.bitmap);
            Logger.info("BitmapManager", "thumb--addRequest: setImageBitmap position=" + position + ", blk.mBitmap=" + blk.bitmap);
        } else {
            thumbView.setImageResource(defaultIcon);
            Logger.info("BitmapManager", "thumb--addRequest: setImageResource position=" + position + ", defaultIcon");
        }
    }

    /**
     * Releases blocks without cancelling downloads and keeps failedPaths. The visible range stays
     * at 0..0 until the next setVisibleRange, and a count of 0 or less marks the manager empty,
     * which stops all scheduling.
     */
    public void setItemCount(int itemCount) {
        releaseBlocks(false);
        failedPositions.clear();
        this.itemCount = itemCount;
        firstVisible = 0;
        lastVisible = 0;
        empty = itemCount <= 0;
        scanOffset = 1;
    }

    /**
     * Ignored while empty or when the range is unchanged, so repeated scroll callbacks with the
     * same range do not restart loading.
     */
    public void setVisibleRange(int firstVisible, int lastVisible) {
        if (empty) {
            return;
        }
        if (firstVisible == this.firstVisible && lastVisible == this.lastVisible) {
            return;
        }
        this.firstVisible = firstVisible;
        this.lastVisible = lastVisible;
        scanOffset = 1;
        restartLoading();
    }

    private void restartLoading() {
        cancelLoads();
        scheduleLoads();
    }

    /**
     * Passing false stops pending decodes only; downloads in flight keep running and still release
     * their slot when they finish.
     */
    private void cancelLoads() {
        Iterator<Entry<Integer, ThumbBlock>> iter = blocks.entrySet().iterator();
        while (iter.hasNext()) {
            Entry<Integer, ThumbBlock> entry = iter.next();
            ThumbBlock blk = entry.getValue();
            blk.cancelTask(false);
        }
    }

    /**
     * Runs on the handler. Each started decode adds 1 to pendingVisibleLoads, and scanning stops
     * once it reaches 2. Visible rows come first, then rows up to 15 beyond each edge, bottom
     * before top: with rows 10 to 19 visible (lastVisible 20), step 1 tries 20 then 9, and step 2
     * tries 21 then 8.
     */
    final void loadVisible() {
        if (empty || pendingVisibleLoads >= maxPendingVisibleLoads) {
            return;
        }
        for (int i = firstVisible; i < lastVisible; i++) {
            if (addVisibleLoad(i)) {
                return;
            }
        }
        for (int i = 1; i <= 15; i++) {
            int bottom = lastVisible - 1 + i;
            int top = firstVisible - i;
            // Stops early once both directions have run off the list.
            if (bottom >= itemCount && top < 0) {
                break;
            }
            if (bottom < itemCount && addVisibleLoad(bottom)) {
                return;
            }
            if (top >= 0 && addVisibleLoad(top)) {
                return;
            }
        }
    }

    /**
     * Starts downloads, with at most 5 pending: visible rows first, then outward from scanOffset,
     * skipping positions in failedPositions. Each pass covers at most 16 offsets and then reposts
     * itself, keeping scanOffset so the next message resumes where this one ended.
     */
    final void loadNeighbors() {
        if (empty || pendingNeighborLoads >= maxPendingNeighborLoads) {
            return;
        }
        for (int i = firstVisible; i < lastVisible; i++) {
            if (addNeighborLoad(i)) {
                return;
            }
        }
        final int start = scanOffset;
        int top = scanOffset;
        int bottom = scanOffset;
        for (;;) {
            int scanmax = lastVisible - 1 + bottom;
            int scanmin = firstVisible - top;
            if (scanmax >= itemCount && scanmin < 0) {
                break;
            }
            // With start 1, offsets 1 to 16 are tried; at 17 the scan reposts and yields to other
            // messages.
            if (Math.abs(bottom - start) > 15) {
                scheduleNeighborLoad();
                break;
            }
            top++;
            bottom++;
            if (scanmax < itemCount && !failedPositions.get(scanmax)
                    && addNeighborLoad(scanmax)) {
                break;
            }
            if (scanmin >= 0 && !failedPositions.get(scanmin)
                    && addNeighborLoad(scanmin)) {
                break;
            }
            // Only advanced after an offset was fully tried; if a download filled the slots, that
            // offset is tried again next time.
            scanOffset = bottom;
        }
    }

    /**
     * The cost is 1 when the block submitted a task and 0 otherwise; true means the slots are full
     * and the caller should stop.
     */
    private boolean addVisibleLoad(int position) {
        pendingVisibleLoads += getLocalLoadCost(position);
        return pendingVisibleLoads >= maxPendingVisibleLoads;
    }

    private boolean addNeighborLoad(int position) {
        pendingNeighborLoads += getDownloadCost(position);
        return pendingNeighborLoads >= maxPendingNeighborLoads;
    }

    private int getLocalLoadCost(int position) {
        ThumbBlock block = blocks.get(position);
        if (null == block) {
            block = obtainBlock(position);
            blocks.put(position, block);
        }
        return block.startLocalLoad();
    }

    private int getDownloadCost(int position) {
        ThumbBlock block = blocks.get(position);
        if (null == block) {
            block = obtainBlock(position);
            blocks.put(position, block);
        }
        return block.startDownload();
    }

    private ThumbBlock getBlock(int position) {
        ThumbBlock block = blocks.get(position);
        if (null == block) {
            block = obtainBlock(position);
            blocks.put(position, block);
        }
        return block;
    }

    /**
     * Keeps about the visible count plus 30 blocks. Below that, a new block is made; otherwise the
     * idle block farthest off screen, more than 15 rows away, is moved to the new position. With
     * rows 10 to 19 visible the limit is 40: a block at 40 (distance 21) beats one at 36 (distance
     * 17), while a block at 30 (distance 11) or any loading block is kept. If none qualifies, a
     * new block is made anyway.
     */
    private ThumbBlock obtainBlock(int position) {
        ThumbBlock reuse = null;
        ThumbBlock neo = null;
        if (blocks.size() < (lastVisible - firstVisible + 30)) {
            return new ThumbBlock(this, position);
        } else {
            int maxDistance = -1;
            int targetPos = -1;
            Iterator<Integer> iter = blocks.keySet().iterator();
            while (iter.hasNext()) {
                final int index = iter.next();
                reuse = blocks.get(index);
                if (!reuse.isLoading()) {
                    int distance = 0;
                    if (index >= lastVisible) {
                        distance = index - lastVisible + 1;
                    } else if (index < firstVisible) {
                        distance = firstVisible - index;
                    } else {
                        continue;
                    }
                    if (distance > 15 && distance > maxDistance) {
                        maxDistance = distance;
                        targetPos = index;
                    }
                }
            }
            if (targetPos != -1) {
                // Removed under its old key here; the caller puts it back under the new position.
                reuse = blocks.remove(targetPos);
                neo = reuse;
                neo.setPosition(position);
            } else {
                neo = new ThumbBlock(this, position);
            }
            return neo;
        }
    }

    final void scheduleLoads() {
        scheduleVisibleLoad();
        scheduleNeighborLoad();
    }

    /**
     * Posts at most one pending message, and none while the slots are full, because each finished
     * task calls scheduleLoads again.
     */
    final void scheduleVisibleLoad() {
        if (!empty && pendingVisibleLoads < maxPendingVisibleLoads
                && !handler.hasMessages(MSG_VISIBLE_LOAD)) {
            handler.sendEmptyMessage(MSG_VISIBLE_LOAD);
        }
    }

    private void scheduleNeighborLoad() {
        if (!empty && pendingNeighborLoads < maxPendingNeighborLoads
                && !handler.hasMessages(MSG_NEIGHBOR_LOAD)) {
            handler.sendEmptyMessage(MSG_NEIGHBOR_LOAD);
        }
    }

    private static final int maxPendingVisibleLoads = 2;

    private static final int maxPendingNeighborLoads = 5;

    /**
     * Created without a Looper, so messages and posted task results run on the looper of the
     * thread that built the manager; the pending counters and failure records are updated there.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_VISIBLE_LOAD:
                removeMessages(MSG_VISIBLE_LOAD);
                loadVisible();
                break;
            case MSG_NEIGHBOR_LOAD:
                removeMessages(MSG_NEIGHBOR_LOAD);
                loadNeighbors();
                break;
            default:
                super.handleMessage(msg);
            }
        }

    };

    private static final int MSG_VISIBLE_LOAD = 1;

    private static final int MSG_NEIGHBOR_LOAD = 2;

    public boolean released = false;

    int firstVisible = 0;

    /**
     * Exclusive, one past the last visible row; it starts at Integer.MAX_VALUE until setItemCount
     * or reset sets it.
     */
    int lastVisible = Integer.MAX_VALUE;

    private int itemCount;

    boolean empty = true;

    int pendingVisibleLoads;

    int pendingNeighborLoads;

    /**
     * Paths whose file a fetch task has delivered; startDownload turns a match into a
     * failedPositions mark and a decode request.
     */
    List<String> failedPaths = new ArrayList<String>();

    /**
     * Positions that startDownload will no longer download for and that loadNeighbors skips;
     * cleared by setItemCount and reset.
     */
    SparseBooleanArray failedPositions = new SparseBooleanArray();

    /**
     * Offset beyond the visible edges where the next neighbor scan resumes; set back to 1 whenever
     * the range or item count changes.
     */
    private int scanOffset = 1;
    private final HashMap<Integer, ThumbBlock> blocks = new HashMap<Integer, ThumbBlock>();
}
