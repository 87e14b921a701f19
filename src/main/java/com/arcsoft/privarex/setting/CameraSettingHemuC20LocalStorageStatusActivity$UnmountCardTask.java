/*
 * Sends an unmount request through the same relay buffer lookup as the usage query, using the same
 * tag. On completion the task closes the progress dialog, shows a toast with the outcome and sets
 * the activity's cardUninstalled flag. On success it also switches the activity to its no-card
 * layout. The relay code is the only value passed from the background step to the result step.
 */
package com.arcsoft.privarex.setting;

import android.view.View;
import android.widget.Toast;

import com.talmera.aws.R;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.player.TcpBufferManager;
import com.arcsoft.privarex.player.TcpConfigFactory;
import com.arcsoft.privarex.utils.BackgroundTask;

/**
 * Runs the unmount request off the UI thread. The result is then applied to the activity.
 */
class CameraSettingHemuC20LocalStorageStatusActivity$UnmountCardTask extends BackgroundTask {
    final CameraSettingHemuC20LocalStorageStatusActivity activity;

    CameraSettingHemuC20LocalStorageStatusActivity$UnmountCardTask(CameraSettingHemuC20LocalStorageStatusActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Delegates to the typed method. Its boxed result code is what onPostExecute later
        // receives.
        return performUninstall((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onUninstallResult((Integer) result);
    }

    protected Integer performUninstall(Void... params) {
        // The relay result code becomes the task result. 0 means success.
        int resultCode = TcpBufferManager.getRelayBufferFrom(TcpConfigFactory.createLocalConfigSource(activity.getApplicationContext(), activity.camera), false, "getC20ClipStorage").uninstallSdCard();
        // The raw code is logged before it is boxed, so both outcomes appear in the log.
        Logger.debug("CameraSettingHemuC20LocalStorageStatusActivity", "sd_card_ret is" + resultCode);
        return Integer.valueOf(resultCode);
    }

    protected void onUninstallResult(Integer result) {
        // The dialog is dismissed before either outcome, so a failure does not leave it on screen.
        activity.dismissProgressDialog();
        if (result.intValue() == 0)
        {
            Toast.makeText(activity, R.string.setting_block_hemu_c20_local_storage_uninstall_card_success, Toast.LENGTH_SHORT).show();
            // On success the UI switches to the no-card layout, and the flag blocks repeated
            // unmount attempts.
            activity.cardUninstalled = true;
            activity.hasCardLayout.setVisibility(View.GONE);
            // The no-card layout is shown without changing its text or icon, so it keeps whatever
            // the last storage load put there.
            activity.noCardLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            Toast.makeText(activity, R.string.setting_block_hemu_c20_local_storage_uninstall_card_failed, Toast.LENGTH_SHORT).show();
            Logger.debug("CameraSettingHemuC20LocalStorageStatusActivity", "get SDCardInfo error，result is " + result);
            // On failure the flag is cleared again, so the user can retry.
            activity.cardUninstalled = false;
        }
    }
}
