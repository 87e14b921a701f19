/*
 * Tracks one list position's thumbnail: its request and path, the bitmap shown, and the task, if
 * any, that is working on it. state is 0 when idle, 1 while a decode runs and 2 while a download
 * runs; only an idle block without a bitmap starts either. loadStep 1 records that no cached file
 * exists, which stops local decodes until a download resets it to 0. Blocks are reused for new
 * positions, so tasks compare paths before applying results.
 */
package com.arcsoft.privarex.face;

import android.graphics.Bitmap;

import com.arcsoft.common.UriUtils;

class ThumbBlock {
    public ThumbBlock(FaceBitmapManager thumbManager, int position) {
        this.owner = thumbManager;
        this.state = 0; // idle
        this.loadStep = 0;
        this.position = -1;
        setPosition(position);
    }

    /**
     * releaseBitmap runs before thumbPath changes, so the old image goes into the shared cache
     * under its own path, not the new one.
     */
    public void setPosition(int position) {
        releaseBitmap();
        this.position = position;
        this.request = ThumbBlock.this.owner.source.getRequest(position);
        this.thumbPath = request.getThumbPath();
    }

    private void releaseBitmap() {
        this.recycled = false;
        if (null != bitmap) {
            FaceBitmapManager.bitmapCache.put(thumbPath, bitmap);
            bitmap = null;
        }
        loadStep = 0; // reset load state when bitmap released
    }

    public void recycle(boolean cancelTask) {
        cancelTask(cancelTask);
        releaseBitmap();
        this.recycled = true;
    }

    public boolean isVisible() {
        // Half-open range: a block at lastVisible counts as off screen.
        return !recycled && position >= owner.firstVisible && position < owner.lastVisible;
    }

    public void loadFromCache() {
        if (null == bitmap) {
            if (hasThumbPath()) {
                Bitmap tempbmp = FaceBitmapManager.bitmapCache.get(this.thumbPath);
                if (null != tempbmp) {
                    this.setBitmap(tempbmp);
                }
            }
        }

    }

    /**
     * Returns 1 only when a decode task was submitted; this is the cost loadVisible adds to
     * pendingVisibleLoads.
     */
    public int startLocalLoad() {
        if (state != 0) {
            return 0;
        }

        if (null != bitmap) {
            return 0;
        }

        // the cached file is missing, it has to come from the cloud
        if (loadStep == 1) {
            return 0;
        }

        if (!hasThumbPath()) {
            return 0;
        }

        // A cache hit is applied at once and costs no slot.
        Bitmap tempbmp = FaceBitmapManager.bitmapCache.get(this.thumbPath);
        if (null != tempbmp) {
            setBitmap(tempbmp);
            return 0;
        }

        if (FaceBitmapManager.isFailedTooOften(this.thumbPath)) {
            return 0;
        }

        state = 1; // loading
        loadTask = new ThumbDecodeTask(this);
        FaceBitmapManager.executor.execute(loadTask);
        return 1;
    }

    private boolean hasThumbPath() {
        return null != this.thumbPath && 0 != this.thumbPath.length() && "" != this.thumbPath;
    }

    public int startDownload() {
        if (state != 0) {
            return 0;
        }
        if (null != bitmap) {
            return 0;
        }
        if (!hasThumbPath()) {
            return 0;
        }
        // Device files are read by the decode task alone, so no download is started for them.
        if (UriUtils.isLocalFile(this.thumbPath)) {
            return 0;
        }
        if (owner.failedPositions.get(position)) {
            return 0;
        }
        // A delivered path means the file now exists: the position is marked so neighbor scans
        // skip it, and a decode is scheduled to show it.
        if (owner.failedPaths.contains(this.thumbPath)) {
            owner.failedPositions.put(position, true);
            loadStep = 0;
            owner.scheduleVisibleLoad();
            return 0;
        }

        Bitmap tempbmp = FaceBitmapManager.bitmapCache.get(this.thumbPath);
        if (null != tempbmp) {
            return 0;
        }
        if (FaceBitmapManager.isFailedTooOften(this.thumbPath)) {
            return 0;
        }
        state = 2; // downloading
        downloadTask = new ThumbFetchTask(this);
        FaceBitmapManager.executor.execute(downloadTask);
        return 1;
    }

    public boolean isLoading() {
        return state != 0;
    }

    final FaceBitmapManager owner;

    int state;

    int loadStep;

    boolean recycled;

    FaceImageRequest request;

    String thumbPath;

    Bitmap bitmap;

    private int position;

    private ThumbDecodeTask loadTask;

    private ThumbFetchTask downloadTask;

    public void cancelTask(boolean cancel_downloading) {
        // A running download is stopped only when the caller passes true; a decode is cancelled
        // either way.
        if (state == 1 && null != loadTask) {
            loadTask.cancel();
            loadTask = null;
        } else if (cancel_downloading
            && state == 2
            && null != downloadTask) {
            downloadTask.cancel();
            downloadTask = null;
        }
    }

    /**
     * May receive null from a failed decode; the listener is told anyway, but only a real bitmap
     * on a visible row triggers scheduleDownload.
     */
    public void setBitmap(Bitmap bitmap2) {
        this.bitmap = bitmap2;
        if (null != owner.listener) {
            owner.listener.onBitmapLoaded(position, bitmap2);
        }
        if (null != bitmap2 && isVisible()) {
            owner.source.scheduleDownload(position);
        }
    }
}
