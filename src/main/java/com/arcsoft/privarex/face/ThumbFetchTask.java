/*
 * Obtains one block's thumbnail file on a pool thread and records it in the cache database,
 * without decoding it for display. Paths starting with "$" name a device file that is decoded,
 * scaled and saved as a JPEG; other paths are fetched through FaceCloudManager into a new file in
 * the thumbnail directory. Success adds the path to the manager's failedPaths, which the next
 * startDownload for that block treats as finished, answering by scheduling a decode. Failure
 * raises the shared failure count, and every exit, including exceptions, posts the release of the
 * block and of one neighbor slot back to the handler.
 */
package com.arcsoft.privarex.face;

import android.content.ContentResolver;
import android.graphics.Bitmap;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.account.FaceCloudManager;
import com.arcsoft.privarex.data.ItemInfo;
import com.arcsoft.privarex.database.CacheDataHelper;
import com.arcsoft.privarex.utils.CacheFileUtils;
import com.arcsoft.privarex.utils.DownloadListener;
import com.arcsoft.privarex.utils.FileDownloader;
import com.arcsoft.common.BitmapLoader;
import com.arcsoft.common.UriUtils;
import com.arcsoft.homelink.AppPaths;
import com.arcsoft.imaging.BitmapFiles;
import com.arcsoft.digest.Md5Util;

import java.io.File;

class ThumbFetchTask implements DownloadListener, Runnable {
    ThumbFetchTask(ThumbBlock thumbblk) {
        this.block = thumbblk;
        cancelFlag = false;
    }

    final ThumbBlock block;

    /**
     * Volatile because cancel is called from the handler's thread while the worker reads the flag.
     */
    private volatile boolean cancelFlag;

    public void run() {
        try {
            if (block.thumbPath.startsWith("$")) {
                Logger.info("BitmapManager", "thumb--fetchLocal: thumbPath=" + block.thumbPath);
                fetchLocal();
            } else {
                Logger.info("BitmapManager", "thumb--downInternal: thumbPath=" + block.thumbPath);
                downloadRemote();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // In finally, so the state reset and the decrement of pendingNeighborLoads happen even
            // when a fetch throws.
            block.owner.handler.post(new Runnable() {
                @Override
                public void run() {
                    block.state = 0;
                    block.owner.pendingNeighborLoads--;
                    block.owner.scheduleLoads();
                }
            });
        }
    }

    private void fetchLocal() {
        Logger.info("BitmapManager", "thumb--fetchLocal<<<<<<<<<<");
        final String sPath = block.thumbPath;

        /** 本地查找重用的缩略图文件,如果有 */
        if (block.loadStep == 0) {
            final ContentResolver resolver = block.owner.context.getContentResolver();
            final ItemInfo existInfo = CacheDataHelper.findEntry(resolver, block.request.getSavePath());
            if (null != existInfo) {
                File fExist = new File(existInfo.getAddress());
                Logger.info("BitmapManager", "thumb--fetchLocal:[loadStep == Step_BmpLocal] fExist.exists()=" + fExist.exists());
                if (fExist.exists()) {
                    deliverThumb(sPath);
                    Logger.info("BitmapManager", "thumb--fetchLocal>>>>>>>>>> " + -1);
                    return;
                }
            }
        }

        final String sOutFilePath = block.request.getSavePath();
        Logger.info("BitmapManager", "thumb--fetchLocal: sOutFilePath=" + sOutFilePath);
        // substring(1) drops the leading "$" to get the device path.
        if (sPath.startsWith("$") && UriUtils.isLocalFile(sPath.substring(1))) {
            Bitmap thumbImg = BitmapLoader.decodeFile(sPath.substring(1));
            Logger.info("BitmapManager", "thumb--fetchLocal: thumbImg=" + thumbImg);
            if (null == thumbImg) {
                // Removes any partial output so a stale file is not picked up later.
                new File(sOutFilePath).delete();
                reportFailure(sPath);
                Logger.info("BitmapManager", "thumb--fetchLocal>>>>>>>>>> " + 0);
            } else {
                /** 保存缩略图 */
                Bitmap bmp = BitmapLoader.scaleBitmap(thumbImg, 128, 96);
                // The entry's name and address are both the save path, and setTime receives the
                // byte count returned by save.
                long size = BitmapFiles.save(bmp, Bitmap.CompressFormat.JPEG, sOutFilePath);
                ItemInfo info = new ItemInfo();
                info.setName(sOutFilePath);
                info.setAddress(sOutFilePath);
                info.setTime(size);
                final ContentResolver resolver = block.owner.context.getContentResolver();
                CacheDataHelper.insertEntry(resolver, info);
                deliverThumb(sPath);
                Logger.info("BitmapManager", "thumb--fetchLocal>>>>>>>>>>");
            }
        }

    }

    private void downloadRemote() {
        Logger.info("BitmapManager", "thumb--downInternal<<<<<<<<<<");
        final String sPath = block.thumbPath;

        /** 本地查找重用的缩略图文件,如果有 */
        if (block.loadStep == 0) {
            final ContentResolver resolver = block.owner.context.getContentResolver();
            final ItemInfo existInfo = CacheDataHelper.findEntry(resolver, block.request.getSavePath());
            if (null != existInfo) {
                File fExist = new File(existInfo.getAddress());
                Logger.info("BitmapManager", "thumb--downInternal existInfo.getSavePath()=" + existInfo.getAddress());
                if (fExist.exists()) {
                    deliverThumb(sPath);
                    Logger.info("BitmapManager", "thumb--downInternal>>>>>>>>>> " + -1);
                    return;
                }
            }
        }

        final String sOutFilePath;
        // The current time is mixed into the hash, so each attempt writes a file with a new name.
        sOutFilePath = buildOutPath(sPath);

        /** 网络下载缩略图文件 */
        if (FaceCloudManager.addFaceImage(block.owner.context, block.request.getUnifiedId(), block.request.getPersonId(), block.request.getThumbPath(), sOutFilePath)) {
            // The entry is keyed by the save path, so ThumbDecodeTask's lookup finds the
            // downloaded file under the new name.
            final ItemInfo info = new ItemInfo();
            info.setName(block.request.getSavePath());
            info.setAddress(sOutFilePath);

            final ContentResolver resolver = block.owner.context.getContentResolver();
            CacheDataHelper.insertEntry(resolver, info);

            CacheFileUtils.touch(sOutFilePath);
            deliverThumb(sPath);
            Logger.info("BitmapManager", "thumb--downInternal downer.start()==true>>>>>>>>>> " + 0+" savePath=" + block.request.getSavePath()+", sOutFilePath=" + sOutFilePath+", sPath=" + sPath);
        } else {
            // The partial file is always deleted, but a cancelled download is not counted as a
            // failure.
            new File(sOutFilePath).delete();
            if (!cancelFlag) {
                reportFailure(sPath);
            }
            Logger.info("BitmapManager", "thumb--downInternal>>>>>>>>>> cancelFlag="+cancelFlag);
        }

    }

    private String buildOutPath(String sPath) {
        return AppPaths.getThumbDirectory()
                + Md5Util.md5(sPath + System.currentTimeMillis())
                + ".thumb";
    }

    public void cancel() {
        this.cancelFlag = true;
    }

    @Override
    public boolean shouldContinue(FileDownloader downer) {
        return !cancelFlag;
    }

    private void deliverThumb(final String sPath) {
        // Set directly on the pool thread, so the block's next startLocalLoad is not held back by
        // an earlier missing-file mark.
        block.loadStep = 0;
        block.owner.handler.post(new Runnable() {
            @Override
            public void run() {
                // Added on the handler; the block's next startDownload sees it, marks the position
                // and schedules the decode.
                block.owner.failedPaths.add(sPath);
            }
        });
    }

    /**
     * Counted on the handler. At the third failure loadStep goes back to 0, and isFailedTooOften
     * then makes both loaders skip this path from then on.
     */
    private void reportFailure(final String downPath) {
        block.owner.handler.post(new Runnable() {
            @Override
            public void run() {
                final int failures = FaceBitmapManager.recordFailure(downPath);
                Logger.info("BitmapManager", "thumb--whenDownFailed: addFailed(downPath)=" + failures + ", downPath=" + downPath);
                if (failures >= 3) {
                    block.loadStep = 0;
                }
            }
        });
    }
}
