/*
 * Empties the account's cached data: all of it at once on the caller's thread, or the clip store
 * alone on the shared BackgroundTask pool.
 */
package com.arcsoft.privarex.utils;

import android.content.Context;

import com.arcsoft.homelink.db.ClipDbHelper;
import com.arcsoft.privarex.database.CacheDataHelper;

/**
 * Clears data cached for the signed-in account: the recorded clip lists of the link service's
 * clip store and the thumbnail cache table.
 */
public class DataCleaner {
    /**
     * Everything cached for the account, on the calling thread; used at logout.
     */
    public static void clearAll(Context context) {
        CacheDataHelper.clearAll(context);
        ClipDbHelper.reset(context);
    }

    /**
     * Empties the clip store on a worker thread, when a recorded video screen closes.
     */
    public static void clearHomelinkDataAsync(Context context) {
        // The application context outlives the closing screen, so the worker holds no reference to
        // the activity.
        final Context appContext = context.getApplicationContext();
        BackgroundTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Runs later on a pool thread, so the caller returns before the store is empty.
                ClipDbHelper.reset(appContext);
            }
        });
    }
}
