/*
 * Receives the periodic widget alarm and refreshes the widgets from the server. On the alarm
 * action it loads the user session and the camera list on a pool thread, then hands the cameras to
 * the widget provider on the main thread. The loaded flag links the two steps: it is set after
 * loading and cleared after the widgets are updated.
 */
package com.arcsoft.privarex.widget2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.account.UserSession;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.utils.BackgroundTask;

import java.util.ArrayList;

public class WidgetUpdateReceiver extends BroadcastReceiver {
    /**
     * Written by the background step and read by the main-thread step of the same task.
     */
    ArrayList<CameraInfo> cameras;
    Context context;
    Boolean loaded = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.debug("WidgetConfigReceiver", String.format("Received action: %s", action));
        if (action != null && action.equalsIgnoreCase("android.appwidget.action.APPWIDGET_PROCESS")) {
            this.context = context;
            new BackgroundTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... v) {
                    // Skipped while an earlier load in this instance hasn't been consumed, and
                    // then the earlier camera list is reused.
                    if (!loaded) {
                        UserSession.load(WidgetUpdateReceiver.this.context);
                        CameraManager.getInstance().loadCamerasFromServer();
                        cameras = CameraManager.getInstance().getCameras();
                        loaded = true;
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    onCamerasLoaded(result);
                }

                protected void onCamerasLoaded(Void result) {
                    // A null or empty camera list leaves loaded true, so a later alarm handled by
                    // this instance skips reloading.
                    if (cameras != null && cameras.size() > 0 && loaded) {
                        WidgetProvider.updateForCameras(WidgetUpdateReceiver.this.context, cameras);
                        loaded = false;
                    }
                }

            }.executeOnExecutor(BackgroundTask.THREAD_POOL_EXECUTOR);
        }
    }

}
