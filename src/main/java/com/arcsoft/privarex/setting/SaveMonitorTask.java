package com.arcsoft.privarex.setting;

import android.os.AsyncTask;
import android.os.SystemClock;

import com.talmera.aws.R;
import com.arcsoft.privarex.utils.DeviceUtils;

/**
 * Shows a progress dialog for about one second and then reports the monitor setting as saved; no
 * work runs on the background thread beyond the pause.
 */
class SaveMonitorTask extends AsyncTask<Void, Void, Void> {
    final CameraSettingMonitorActivity activity;

    SaveMonitorTask(CameraSettingMonitorActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        activity.showProgressDialog(null, activity.getString(R.string.connecting_message));
        activity.beginSave();
    }

    @Override
    protected Void doInBackground(Void... params) {
        SystemClock.sleep(1000);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        activity.dismissProgressDialog();
        // Runs on the UI thread after the pause, so activity fields such as lensPtz are
        // read here rather than in doInBackground.
        activity.updateSetting(96, activity.lensPtz);
        DeviceUtils.showToast(activity, R.string.setting_save_monitor_success);
    }

}
