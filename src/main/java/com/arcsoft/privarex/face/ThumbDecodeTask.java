/*
 * Decodes one block's thumbnail on a pool thread, either straight from a device file or from the
 * cached copy recorded in the cache database. It then hands the result back on the manager's
 * handler. Changes to the block and to the failure counts are posted to the handler rather than
 * made on the pool thread. When no cached file exists, it sets the block's loadStep to 1 so that
 * later decodes wait for a download.
 */
package com.arcsoft.privarex.face;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.data.ItemInfo;
import com.arcsoft.privarex.database.CacheDataHelper;
import com.arcsoft.privarex.utils.CacheFileUtils;
import com.arcsoft.common.BitmapLoader;
import com.arcsoft.common.UriUtils;

import java.io.File;

class ThumbDecodeTask implements Runnable {
    ThumbDecodeTask(final ThumbBlock thumbblk) {
        this.block = thumbblk;
    }

    final ThumbBlock block;

    public void run() {

        // Captured before decoding, because the block may move to another position meanwhile; the
        // result is applied only if the path still matches.
        final String decodedPath = block.thumbPath;
        final Bitmap bitmap = loadBitmap();

        block.owner.handler.post(new Runnable() {
            @Override
            public void run() {
                // Runs on the handler and frees the block and one visible slot whatever the
                // outcome, including a null bitmap.
                block.state = 0;
                block.owner.pendingVisibleLoads--;
                if (!block.recycled && !block.owner.empty && TextUtils.equals(decodedPath, block.thumbPath)) {
                    block.setBitmap(bitmap);
                } else {
                    // A result for a block that moved on is kept in the cache under the path it
                    // was decoded for, so a block showing that path later finds it.
                    if (null != bitmap) {
                        FaceBitmapManager.bitmapCache.put(decodedPath, bitmap);
                    }
                }
                // Continues the loading chain now that a slot is free.
                block.owner.scheduleLoads();
            }
        });
    }

    public void cancel() {
    }

    private void markNoCacheFile(final String sPath) {
        block.owner.handler.post(new Runnable() {
            @Override
            public void run() {
                // Skipped if the block was reassigned to another path before this ran.
                if (TextUtils.equals(sPath, block.thumbPath)) {
                    block.loadStep = 1;
                }
            }
        });
    }

    private Bitmap loadBitmap() {
        Bitmap bmp = null;
        try {
            final String sPath = this.block.thumbPath;
            if (null != sPath && 0 != sPath.length()) {

                if (UriUtils.isLocalFile(sPath)) {
                    //从本地获取，失败直接返回
                    bmp = BitmapLoader.decodeFile(sPath);
                    Logger.info("BitmapManager", "thumb--loadBmpX: local file thumbImg=" + bmp + ", sPath=" + sPath);
                    if (null == bmp) {
                        block.owner.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                FaceBitmapManager.recordFailure(sPath);
                            }
                        });
                    }
                } else {
                    //先检查缓存，找不到再解码

                    final ContentResolver resolver = this.block.owner.context.getContentResolver();
                    // The cache database is keyed by the request's save path, the same key the
                    // fetch task uses when it inserts an entry.
                    final ItemInfo info = CacheDataHelper.findEntry(resolver, this.block.request.getSavePath());
                    if (null == info) {
                        markNoCacheFile(sPath);
                        Logger.info("BitmapManager", "thumb--loadBmpX: not local file [1] info=" + info);
                    } else {
                        String path = info.getAddress();
                        if (new File(path).exists()) {

                            CacheFileUtils.touch(path);
                            bmp = BitmapLoader.decodeFile(path);
                            CacheFileUtils.touch(path);
                            Logger.info("BitmapManager", "thumb--loadBmpX: not local file [3] thumbImg=" + bmp + ", thumbPath=" + this.block.thumbPath + ", info.getSavePath()=" + info.getAddress());
                            if (null == bmp) {
                                block.owner.handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        FaceBitmapManager.recordFailure(sPath);
                                    }
                                });
                            }
                        } else {
                            // The stale entry is removed so the next lookup also reports no cached
                            // file, and a fresh download can insert a new one.
                            CacheDataHelper.deleteByPath(resolver, this.block.request.getSavePath());
                            markNoCacheFile(sPath);
                            Logger.info("BitmapManager", "thumb--loadBmpX: not local file [2] !thumbFile.exists(), thumbPath=" + this.block.thumbPath + ", info.getSavePath()=" + info.getAddress());
                        }
                    }

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            bmp = null;
        }
        return bmp;

    }


}
