/*
 * Process-wide singleton that ends the network session after the app has stayed in background for
 * ten seconds, and restores it on return. onEnterBackground schedules suspendRunnable on the
 * application handler unless something blocks suspension. onEnterForeground cancels any pending
 * run and, if a suspend already happened, rechecks the network, notifies listeners and logs back
 * in on a background task with the credentials stored in the "GeneralInfo" preferences. The
 * suspended flag is shared by the runnable and both entry points, and listeners are called in
 * registration order.
 */
package com.arcsoft.privarex;

import android.content.Context;
import android.os.Handler;

import com.arcsoft.privarex.callback.NetworkChecker;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.core.PeerManager;
import com.arcsoft.privarex.player.TcpBufferManager;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.privarex.utils.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

public class ApplicationManager {
    /**
     * Created lazily on the first getInstance call.
     */
    private static ApplicationManager instance;
    private final List<AppStateListener> listeners = new ArrayList<AppStateListener>();
    /**
     * Set true only by suspendRunnable and cleared only by onEnterForeground.
     */
    boolean suspended = false;
    /**
     * A veto the caller controls through setSuspendAllowed; it is checked only when the app goes
     * to background, so it does not cancel a run already posted.
     */
    private boolean suspendAllowed = true;
    private Runnable suspendRunnable = new Runnable() {
        @Override
        public void run() {
            // Marked first so a later onEnterBackground sees the session as suspended and posts
            // nothing more; logout and buffer clearing finish before listeners hear of it.
            suspended = true;
            Logger.debug("ApplicationManager", "on app suspended");

            PeerManager.setLoggedIn(false);
            PeerManager.logout(IPCamApplication.getAppContext(), null);
            TcpBufferManager.clear();

            ApplicationManager.getInstance().notifySuspended();
        }
    };

    private ApplicationManager() {

    }

    public static ApplicationManager getInstance() {
        if (instance == null) {
            instance = new ApplicationManager();
        }

        return instance;
    }

    public void onEnterBackground() {
        Logger.debug("ApplicationManager", "on app go to background");
        boolean isUpdating = CameraManager.getInstance().hasActiveCamera();
        // Four things block the delayed suspend: already suspended, suspension disabled in
        // AppConfig, the caller's veto, or an active camera (isUpdating).
        if (suspended || !AppConfig.allowBackgroundSuspend || !suspendAllowed || isUpdating) {
            Logger.debug("ApplicationManager", String.format("suspend runnable not post, suspended=[%s], ver=[%s], allow=[%s], updating=[%s]", suspended, AppConfig.appMode.name(), suspendAllowed, isUpdating));
        } else {
            // Suspend the session if the app stays in background for 10 seconds
            Handler handler = IPCamApplication.getHandler();
            // Removing before posting keeps at most one pending run, so repeated background events
            // restart the ten-second wait instead of stacking.
            handler.removeCallbacks(suspendRunnable);
            handler.postDelayed(suspendRunnable, 10000);
        }
    }

    public void onEnterForeground() {
        // A trip to background shorter than ten seconds ends here: the pending suspend is dropped
        // and, as suspended is still false, nothing else happens.
        IPCamApplication.getHandler().removeCallbacks(suspendRunnable);
        if (suspended) {
            final Context context = IPCamApplication.getAppContext();

            Logger.debug("ApplicationManager", "on app go to front");
            // Cleared before notifyActivated so listeners already see isSuspended() as false.
            suspended = false;

            NetworkChecker.checkNetwork(context);
            ApplicationManager.getInstance().notifyActivated();
            // Login runs off the main thread; any preference never stored is passed to login as
            // null.
            new BackgroundTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    PreferenceStore prefs = PreferenceStore.open(context, "GeneralInfo");
                    String username = prefs.getString("com.talmera.aws.username", null);
                    String unifiedID = prefs.getString("com.talmera.aws.unifiedID", null);
                    String password = prefs.getString("com.talmera.aws.password", null);
                    String cloudToken = prefs.getString("com.talmera.aws.cloudtoken", null);
                    PeerManager.setLoggedIn(true);
                    PeerManager.login(context, null, cloudToken, username, password, unifiedID);

                    CameraManager.getInstance().checkCameraOnlineStatus();

                    return null;
                }
            }.execute();
        }
    }

    public void addListener(AppStateListener listener) {
        // A listener already registered is not added twice, so it is notified once per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(AppStateListener listener) {
        listeners.remove(listener);
    }

    public void setSuspendAllowed(boolean allow) {
        suspendAllowed = allow;
    }

    public boolean isSuspended() {
        return suspended;
    }

    /**
     * Package-private so suspendRunnable can call it; null entries are skipped.
     */
    final void notifySuspended() {
        Logger.debug("ApplicationManager", "notify suspended");
        for (AppStateListener listener : listeners) {
            if (listener != null) {
                listener.onSuspended();
            }
        }
    }

    private void notifyActivated() {
        Logger.debug("ApplicationManager", "notify activated");
        for (AppStateListener listener : listeners) {
            if (listener != null) {
                listener.onActivated();
            }
        }
    }
}
