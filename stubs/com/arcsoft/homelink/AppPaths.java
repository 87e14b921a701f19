package com.arcsoft.homelink;

import android.content.Context;

import com.arcsoft.privarex.IPCamApplication;

import java.io.File;

/**
 * Stands in for the maker's {@code com.arcsoft.homelink.AppPaths} (HomeLink SDK): the app's
 * folders for downloaded thumbnails and other cached files, under the app's cache folder. Each
 * path ends with a separator.
 */
public class AppPaths {

    /**
     * The folder of downloaded thumbnail pictures.
     */
    public static String getThumbDirectory() {
        return folder("thumbnails");
    }

    /**
     * The folder of other downloaded files.
     */
    public static String getCacheDir() {
        return folder("files");
    }

    private static String folder(String name) {
        Context context = IPCamApplication.getAppContext();
        File dir = new File(context.getCacheDir(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }
}
