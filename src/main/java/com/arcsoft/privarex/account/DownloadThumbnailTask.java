/*
 * Downloads one event thumbnail into the app cache on a background task and reports the saved
 * path, or null on failure, to the callback together with the event id. The target file is created
 * under a TimeLine folder of the context's cache directory before the download starts, and only
 * one attempt is made.
 */
package com.arcsoft.privarex.account;

import android.content.Context;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.DownloadListener;
import com.arcsoft.privarex.utils.FileDownloader;

import java.io.File;

public class DownloadThumbnailTask extends BackgroundTask {

    private String eventId;
    private String thumbnailUrl;

    private Context context;
    private final ThumbnailCallback callback;
    boolean cancelled = false;

    public DownloadThumbnailTask(Context context, String eventId, String thumbnailUrl, ThumbnailCallback load) {
        this.context = context;
        this.eventId = eventId;
        this.thumbnailUrl = thumbnailUrl;
        this.callback = load;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return downloadThumbnail((Void[]) params);
    }

    protected String downloadThumbnail(Void... params) {
        Logger.info("DownloadThumbnailTask", "DownloadThumbnailTask start, event or section id =" + eventId);
        // Reset at the start of each run so the listener lets the transfer proceed.
        cancelled = false;
        boolean success = false;

        String saveThumbnail = null;
        try {
            if (saveThumbnail == null) {
                saveThumbnail = buildThumbnailPath(eventId);
            }
            // If buildThumbnailPath returned null, new File(null) throws NullPointerException,
            // which the catch below turns into a failed result.
            FileDownloader fd = new FileDownloader(thumbnailUrl, 0L, new File(saveThumbnail), null, progressListener);
            Logger.info("DownloadThumbnailTask", "DownloadThumbnailTask downloadurl: " + DeviceUtils.formatLogUrl(thumbnailUrl));
            success = fd.download();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (success) {
                Logger.info("DownloadThumbnailTask", "DownloadThumbnailTask success, event or section id =" + eventId);
            } else {
                Logger.error("DownloadThumbnailTask", "DownloadThumbnailTask failed , event or section id =" + eventId);
            }
        }
        // On failure null is returned, while the empty file made by buildThumbnailPath stays on
        // disk.
        if(!success){
            saveThumbnail = null;
        }
        return saveThumbnail;
    }

    protected void notifyResult(String result) {
        if (callback != null) {
            callback.onResult(eventId, result);
        }
    }

    /**
     * Builds cacheDir/TimeLine/name.jpg, creating the folder and an empty file if they are
     * missing; any exception gives null. For example, event 7 gives a path ending in
     * TimeLine/7.jpg.
     */
    private String buildThumbnailPath(String name) {
        String ret = null;
        try {
            File cacheDir = context.getCacheDir();
            File temp = new File(cacheDir.getAbsolutePath()+File.separator+"TimeLine");
            if(!temp.exists()){
                temp.mkdirs();
            }
            ret = temp.getAbsolutePath()+File.separator+ name +".jpg";
            File file = new File(ret);
            if(!file.exists()){
                file.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ret = null;
        }
        return ret;
    }

    /**
     * Lets the download continue until cancelled becomes true.
     */
    private DownloadListener progressListener = new DownloadListener() {
        @Override
        public boolean shouldContinue(FileDownloader downloader) {
            return !cancelled;
        }
    };

    @Override
    protected void onPostExecute(Object result) {
        notifyResult((String) result);
    }
}
