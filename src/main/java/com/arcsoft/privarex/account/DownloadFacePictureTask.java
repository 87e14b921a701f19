/*
 * Downloads the face picture for one person on a background task and hands the saved path, or null
 * on failure, to the callback together with the person id. Each of up to three attempts first
 * resolves the picture URL through the device's face list when none is known yet, then downloads
 * it to a cache file. A URL and path found in one attempt are reused by the next.
 */
package com.arcsoft.privarex.account;

import android.text.TextUtils;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.DownloadListener;
import com.arcsoft.privarex.utils.FileDownloader;
import com.arcsoft.esd.Ret_GetFaceList;
import com.arcsoft.homelink.AppPaths;

import java.io.File;

public class DownloadFacePictureTask extends BackgroundTask {

    /**
     * Kept on the instance and not cleared between attempts, so a URL found once is reused.
     */
    private String faceUrl;
    private String personId;
    private String deviceId;

    private final FacePictureCallback callback;
    /**
     * Read by the download listener to stop a transfer; it is reset to false at the start of each
     * run.
     */
    boolean cancelled = false;

    public DownloadFacePictureTask(String personId, String deviceId, FacePictureCallback load) {
        this.personId = personId;
        this.deviceId = deviceId;
        this.callback = load;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return downloadFacePicture((Void[]) params);
    }

    protected String downloadFacePicture(Void... params) {
        Logger.info("DownloadFacePictureTask", "DownloadFacePictureTask start, person id =" + personId);
        cancelled = false;
        boolean success = false;

        String saveThumbnail = null;
        // An attempt with no URL still uses up one of the three, so if fetchFaceUrl returns null
        // three times the loop ends without downloading.
        int mRepeat = 3;
        while (mRepeat > 0 && !success) {
            if(TextUtils.isEmpty(faceUrl)){
                faceUrl = fetchFaceUrl(personId);
            }
            if(!TextUtils.isEmpty(faceUrl)){
                try {
                    if (saveThumbnail == null) {
                        saveThumbnail = buildFacePath(faceUrl);
                    }
                    FileDownloader fd = new FileDownloader(faceUrl, 0L, new File(saveThumbnail), null, progressListener);
                    Logger.info("DownloadFacePictureTask", "DownloadFacePictureTask downloadurl: " + DeviceUtils.formatLogUrl(faceUrl));
                    success = fd.download();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (success) {
                        Logger.info("DownloadFacePictureTask", "DownloadFacePictureTask success, event or section id =" + personId);
                    } else {
                        Logger.error("DownloadFacePictureTask", "DownloadFacePictureTask failed , event or section id =" + personId);
                    }
                }
            }
            mRepeat--;
        }  // end while
        if(!success){
            // A failed run returns null even though a path was built, so the callback never
            // receives the path of an incomplete download.
            saveThumbnail = null;
        }
        return saveThumbnail;
    }

    protected void notifyResult(String result) {
        if (callback != null) {
            callback.onResult(personId, result);
        }
    }

    private final String fetchFaceUrl(final String in) {
        Ret_GetFaceList[] lists = PurchaseManager.getFaceList(deviceId, in);
        // Only the first entry's picURL is used; a null or empty list yields null.
        return (lists != null && lists.length > 0) ? lists[0].picURL : null;
    }

    /**
     * The URL argument does not affect the path, which comes from personId alone. For example,
     * person 42 gives the cache dir followed by face42.jpg.thumb, with no separator added between
     * them.
     */
    private final String buildFacePath(final String fp) {
        String ret;
        String cacheDir = AppPaths.getCacheDir();

        String filename = "face" +  personId + ".jpg";
        ret = cacheDir + filename + ".thumb";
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
