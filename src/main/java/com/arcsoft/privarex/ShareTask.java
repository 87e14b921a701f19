/*
 * Background task that calls PurchaseManager.cancelShare for the given path and name with 5 as the
 * third argument, then handles the outcome on the UI thread. It first dismisses the progress
 * dialog. On success it finishes the owner's activity with result -1 (RESULT_OK) and an AddCamera
 * intent carrying the path as src. On failure it shows a toast.
 */
package com.arcsoft.privarex;

import android.content.Intent;
import android.os.AsyncTask;

import com.talmera.aws.R;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.utils.DeviceUtils;

class ShareTask extends AsyncTask {
    final String filePath;
    final String fileName;
    /**
     * This field is written in doInBackground and read in onPostExecute, and AsyncTask orders
     * those two steps so the write is seen.
     */
    private boolean succeeded;
    final PlayerBarController owner;
    
    ShareTask(PlayerBarController controller, String path, String name) {
        owner = controller;
        filePath = path;
        fileName = name;
        succeeded = false;
    }

    protected Void shareInBackground(Void ... params) {
        succeeded = PurchaseManager.cancelShare(filePath, fileName, 5);
        return null;
    }

    protected void onShareFinished(Void result) {
        DeviceUtils.dismissProgressDialog();
        if (succeeded) {
            Intent intent = new Intent();
            intent.setAction("com.talmera.aws.AddCamera");
            intent.putExtra("com.talmera.aws.src", filePath);
            owner.activity.setResult(-1, intent);
            owner.activity.finish();
        } else {
            DeviceUtils.showToast(owner.activity, R.string.setting_shareCancelFailed);
        }
        return;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return shareInBackground((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onShareFinished((Void) result);
    }
}
