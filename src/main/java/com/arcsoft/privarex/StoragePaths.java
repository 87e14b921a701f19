/*
 * Resolves app directory paths once and caches them in static fields. init fills every field on
 * its first call only, and the getters return the cached strings, which are null until init has
 * run. Each directory path ends with a separator. Downloads and the extra cache go to external
 * storage when it is mounted and every needed directory is available; otherwise they fall back to
 * internal storage. The ini and certificate paths are built from filesPath on each call.
 */
package com.arcsoft.privarex;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StoragePaths {

    private static boolean initialized = false;

    private static String filesPath;
    private static String cachePath;
    private static String nativeLibPath;

    private static String downloadPath;
    private static String externalCachePath;
    private static String picturePath;

    public static void init(Context context) {
        if (!initialized) {
            // The flag is set before any work, so later calls return at once even if they pass a
            // different Context.
            initialized = true;

            nativeLibPath = context.getApplicationInfo().nativeLibraryDir + File.separator;

            filesPath = context.getFilesDir().getAbsolutePath() + File.separator;
            File fileDir = new File(filesPath);
            // Creates the directory if it is missing; the result of mkdirs is not checked.
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }

            cachePath = context.getCacheDir().getAbsolutePath() + File.separator;
            File cacheDir = new File(cachePath);
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }

            // All four conditions must hold. getExternalFilesDir and getExternalCacheDir can
            // return null while storage is unavailable, so each is checked before use.
            if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)
                    && context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) != null
                    && context.getExternalCacheDir() != null
                    && Environment.getExternalStorageDirectory() != null) {
                // use external download dir and cache dir
                downloadPath = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator;
                externalCachePath = context.getExternalCacheDir().getAbsolutePath() + File.separator;
                // Points at the public Pictures folder on external storage. The fallback branch
                // builds the same path.
                picturePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_PICTURES + "/";
            } else {
                // use internal download dir and cache dir
                File downloadDir = new File(filesPath, Environment.DIRECTORY_DOWNLOADS);
                // The fallback download folder sits under the internal files path, for example
                // <files>/Download/.
                if (!downloadDir.exists()) {
                    downloadDir.mkdirs();
                }
                downloadPath = downloadDir.getAbsolutePath() + File.separator;

                // Without external storage, the extra cache shares the internal cache path.
                externalCachePath = cachePath;

                picturePath = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_PICTURES + "/";

            }
        }
    }

    public static String getFilesPath() {
        return filesPath;
    }

    public static String getCachePath() {
        return cachePath;
    }

    public static String getNativeLibPath() {
        return nativeLibPath;
    }

    public static String getDownloadPath() {
        return downloadPath;
    }

    public static String getExternalCachePath() {
        return externalCachePath;
    }

    public static String getMv3PluginIniPath() {
        return new File(filesPath, "MV3Plugin.ini").getAbsolutePath();
    }

    public static String getArcPluginIniPath() {
        return new File(filesPath, "ArcPlugin.ini").getAbsolutePath();
    }

    public static String getCloudIniPath() {
        return new File(filesPath, "cloud.ini").getAbsolutePath();
    }

    public static String getDefaultCaCertPath() {
        return getCaCertPath(ServerConfig.isProduction());
    }

    public static String getCaCertPath(boolean isProduction) {
        // Returns null outside production. In production it returns ca.crt inside the files path,
        // whether or not that file exists.
        return (isProduction ? new File(filesPath, "ca.crt").getAbsolutePath() : null);
    }

    public static String getPicturePath() {
        return picturePath;
    }

}
