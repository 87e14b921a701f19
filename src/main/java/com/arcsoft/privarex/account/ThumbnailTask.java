/*
 * Fetches one camera's cloud preview into the thumbnail path of its source id, then broadcasts the
 * outcome. run downloads into a ".part" file and renames it into place only on success. The object
 * is also the downloader's listener, so cancel, possibly called from another thread, stops the
 * transfer through shouldContinue and also stops the broadcast. prepare clears the flag before a
 * run.
 */
package com.arcsoft.privarex.account;

import android.content.Context;
import android.content.Intent;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.Worker;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.DownloadListener;
import com.arcsoft.privarex.utils.FileDownloader;

import java.io.File;

/**
 * Downloads a camera's latest picture from the cloud into its thumbnail file and announces it
 * with the com.talmera.aws.GetDevicePreview broadcast, as a preview read from the camera is.
 */
public class ThumbnailTask implements Worker, DownloadListener {
    private final Context context;
    private final CameraInfo camera;
    private final String url;
    /**
     * Volatile because cancel is called from outside the worker thread while run and the
     * downloader read the flag.
     */
    private volatile boolean cancelled;

    public ThumbnailTask(Context context, CameraInfo camera, String url) {
        this.context = context;
        this.camera = camera;
        this.url = url;
    }

    @Override
    public void prepare() {
        cancelled = false;
    }

    @Override
    public void run() {
        String path = DeviceUtils.getThumbnailPath(context, camera.getSrcId());
        File part = new File(path + ".part");
        // renameTo runs only after a complete download, so a failed or stopped transfer never
        // overwrites the existing thumbnail. A failed rename also counts as not loaded.
        boolean loaded = new FileDownloader(url, 0L, part, null, this).download() && part.renameTo(new File(path));
        if (!loaded) {
            part.delete();
        }
        // A cancelled run sends nothing, even when the rename has already succeeded.
        if (cancelled) {
            return;
        }
        Logger.info("ThumbnailTask", String.format("thumbnail of %s loaded: %s", camera.getSrcId(), loaded));
        Intent intent = new Intent("com.talmera.aws.GetDevicePreview");
        intent.putExtra("com.talmera.aws.src", camera.getSrcId());
        intent.putExtra("com.talmera.aws.OperationResult", loaded);
        intent.putExtra("com.talmera.aws.path", path);
        intent.putExtra("com.talmera.aws.thumbnailcache", false);
        context.sendBroadcast(intent);
    }

    @Override
    public boolean shouldContinue(FileDownloader downloader) {
        return !cancelled;
    }

    /**
     * The camera's source id.
     */
    @Override
    public String getName() {
        return camera.getSrcId();
    }

    /**
     * The address the picture is loaded from.
     */
    @Override
    public String getId() {
        return url;
    }

    @Override
    public void cancel() {
        cancelled = true;
    }
}
