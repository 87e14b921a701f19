/*
 * Sets up the process and hands out shared services. onCreate prepares storage paths, config,
 * keys, the cloud SDK and the stored account, and then counts started activities to drive the
 * background flag in AppConfig and the ApplicationManager callbacks. Static accessors return the
 * instance, a main-thread Handler and a tracker that is chosen once. prepareResources and
 * releaseResources work as a pair around one static flag, so the config copy and P2P start run
 * once per release.
 */
package com.arcsoft.privarex;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.arcsoft.privarex.account.UserSession;
import com.arcsoft.privarex.analytics.AnalyticsTracker;
import com.arcsoft.privarex.analytics.FlurryTracker;
import com.arcsoft.privarex.analytics.UmengTracker;
import com.arcsoft.privarex.core.StartP2pTask;
import com.arcsoft.privarex.player.TcpBufferManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The application: loads the edition's config, the share keys and the stored account, starts the
 * cloud SDK, and reports foreground and background changes to ApplicationManager. The cloud config
 * file and the P2P stack are prepared by prepareResources, which the first screens call.
 */
public class IPCamApplication extends Application {
    /**
     * Set in onCreate; getAppContext returns null before then, and prepareResources needs it to
     * open the raw resource.
     */
    private static IPCamApplication instance;
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static AnalyticsTracker tracker;
    /**
     * A plain static boolean that is read and written without locking; only releaseResources
     * clears it.
     */
    private static boolean resourcesPrepared = false;

    /**
     * Activities between onStart and onStop; the app is in the background when none is.
     */
    private int startedActivities = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        StoragePaths.init(this);
        AppConfig.appMode.loadConfig(this);
        // The keys can come from the product info instead of the raw config, as for the
        // database key.
        if (AppConfig.useProductInfoKey) {
            AppConfig.appMode.loadAccountSettings(this);
        }
        // The new object is not stored; only what its constructor does is used here.
        new AppKeyManager(this);

        UserSession.initCloudSdk(this);
        UserSession.loadAccountSettings(this);

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                // The check uses the value before the increment, so only the step from zero to one
                // started activity counts as entering the foreground, for example on first launch
                // or on return from the home screen.
                if (startedActivities++ == 0) {
                    AppConfig.isInBackground = false;
                    ApplicationManager.getInstance().onEnterForeground();
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // The check uses the value after the decrement, so the background path runs only
                // when the last started activity stops. On a switch between activities Android
                // starts the new one before it stops the old one, so the count stays above zero.
                if (--startedActivities == 0) {
                    AppConfig.isInBackground = true;
                    ApplicationManager.getInstance().onEnterBackground();
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static Context getAppContext() {
        return instance;
    }

    /**
     * A handler on the main thread.
     */
    public static Handler getHandler() {
        return handler;
    }

    /**
     * The analytics tracker of the configured statistics type: Umeng, or Flurry for any other
     * type. Either does nothing while its key is not configured.
     */
    public static AnalyticsTracker getTracker() {
        if (tracker == null) {
            // The tracker is created on the first call and reused after that, so a later change of
            // statistics type does not switch trackers.
            tracker = "Umeng".equals(AppConfig.appMode.getStatisticsType()) ? new UmengTracker() : new FlurryTracker();
        }
        return tracker;
    }

    /**
     * Writes the cloud config of the current server environment to the path the SDKs read, and
     * starts the P2P stack. Runs once until releaseResources.
     */
    public static void prepareResources() {
        if (resourcesPrepared) {
            return;
        }
        // The flag is set before the work runs, so a copy that fails and only logs is not retried
        // until releaseResources clears the flag.
        resourcesPrepared = true;

        // Overwrites any file already at the cloud ini path; the P2P task is started even if this
        // copy failed.
        copyRawResource(instance, AppConfig.appMode.getCloudResId(), new File(StoragePaths.getCloudIniPath()));
        new StartP2pTask(instance, AppConfig.logEnabled).start();
    }

    /**
     * Drops the relay and P2P stream buffers; the next prepareResources prepares everything again.
     */
    public static void releaseResources() {
        TcpBufferManager.clear();
        // Only the buffers and the flag are reset here; nothing in this method stops the P2P task
        // started earlier.
        resourcesPrepared = false;
    }

    private static void copyRawResource(Context context, int resId, File target) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getResources().openRawResource(resId);
            out = new FileOutputStream(target);
            // Copies in 1024-byte chunks and writes only the len bytes of each read, so a final
            // partial read (for example 300 bytes) is written without padding; read returns -1 at
            // the end of the stream.
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            Logger.error("IPCamApplication", "copy cloud config failed: " + e.getMessage());
        } finally {
            // Either stream can still be null here if openRawResource or the FileOutputStream
            // constructor threw, which is why each close is guarded.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
