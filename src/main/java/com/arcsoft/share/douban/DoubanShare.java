/*
 * Both share entry points end in post, which checks for a stored token, shows a blocking spinner
 * and hands the text and an optional file to DoubanStatusPoster, with a DoubanCallback to receive
 * the reply. A Bitmap is first written to a fixed cache file. A path is used only if it names a
 * file. release dismisses any spinner, destroys the instance and clears it, so the next
 * getInstance builds a new one.
 */
package com.arcsoft.share.douban;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.arcsoft.share.ShareBase;
import com.arcsoft.share.ShareListener;
import com.arcsoft.share.SharePlatform;
import com.arcsoft.share.action.ShareContext;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shares to Douban by posting a broadcast, with an optional picture, through the Douban API with
 * the signed-in user's token (DoubanAccountManager). Without a token the share fails as an
 * authorisation failure. One shared instance, bound to the activity of the first getInstance call
 * until release. setShareContext must run first, as the app key is read from it.
 */
public class DoubanShare extends ShareBase {

    /**
     * Static, so one value serves every instance, and getAppKey returns null until setShareContext
     * has run.
     */
    private static ShareContext shareContext;
    private static DoubanShare instance;

    /**
     * Null when no spinner is showing, so hideProgress does nothing when called a second time.
     */
    private ProgressDialog progress;

    public DoubanShare(Activity activity) {
        super(activity);
    }

    public static void setShareContext(ShareContext context) {
        shareContext = context;
    }

    /**
     * The activity argument is used only when the instance is first built. Later calls get the
     * same object with its first activity, even when they pass a different one.
     */
    public static DoubanShare getInstance(Activity activity) {
        if (instance == null) {
            instance = new DoubanShare(activity);
        }
        return instance;
    }

    /**
     * The instance set up by getInstance(Activity); null before it or after release.
     */
    public static DoubanShare getInstance() {
        return instance;
    }

    public static void release() {
        if (instance != null) {
            instance.hideProgress();
            instance.destroy();
        }
        instance = null;
    }

    public String getAppKey() {
        return shareContext != null ? shareContext.getAppKey() : null;
    }

    @Override
    public boolean isAuthorized() {
        return !TextUtils.isEmpty(DoubanAccountManager.getInstance(activity).getAccessToken());
    }

    @Override
    public void logout() {
        DoubanAccountManager.getInstance(activity).clear();
    }

    /**
     * Posts content with the picture stored at photoPath; a path that is empty or names no file
     * posts the text alone.
     */
    @Override
    public void shareSummaryLink(String text, String content, String photoPath, ShareListener listener) {
        // Only content is posted, and text reaches the base class alone.
        super.shareSummaryLink(text, content, photoPath, listener);
        File photo = TextUtils.isEmpty(photoPath) ? null : new File(photoPath);
        // isFile is also false for a directory, which likewise sends the text only.
        post(content, photo != null && photo.isFile() ? photo : null);
    }

    @Override
    public void share(String title, String text, Bitmap image, ShareListener listener) {
        super.share(title, text, image, listener);
        post(text, image != null ? saveImage(image) : null);
    }

    private void post(String text, File photo) {
        // Checked before the spinner appears, so an unauthorised share leaves no dialog to
        // dismiss.
        if (!isAuthorized()) {
            notifyAuthFailed(SharePlatform.Douban);
            return;
        }
        // Indeterminate and not cancelable, so the user cannot close it while the request runs.
        progress = ProgressDialog.show(activity, null, null, true, false);
        try {
            new DoubanStatusPoster(activity).postStatus(null, text, photo, null, null, null, null,
                    new DoubanCallback(this, activity));
        } catch (FileNotFoundException e) {
            // The spinner is ended here because the request never started.
            hideProgress();
            onFailed(SharePlatform.Douban);
        }
    }

    /**
     * Writes the picture to the cache folder for upload; null when it cannot be written.
     */
    private File saveImage(Bitmap image) {
        // The name is fixed, so each share overwrites the picture of the share before.
        File file = new File(activity.getCacheDir(), "douban_share.png");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file;
        } catch (IOException e) {
            return null;
        } finally {
            if (out != null) {
                try {
                    // A close failure is only logged, and the file is still returned from the try
                    // block.
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    void hideProgress() {
        if (progress != null) {
            progress.dismiss();
            progress = null;
        }
    }
}
