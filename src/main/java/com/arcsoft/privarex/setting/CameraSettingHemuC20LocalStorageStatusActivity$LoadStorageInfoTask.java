/*
 * The task runs in two steps. doInBackground hands off to queryStorage, and onPostExecute hands
 * the boxed code to onStorageResult. Besides that code, the only state passed between the two
 * steps is the activity's sdCardUsage: the query writes it and onStorageResult reads it. Every
 * branch of onStorageResult closes the activity's progress dialog first and then sets
 * hasCardLayout and noCardLayout, so exactly one of the two layouts is left visible.
 */
package com.arcsoft.privarex.setting;

import android.graphics.drawable.Drawable;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.player.TcpBufferManager;
import com.arcsoft.privarex.player.TcpConfigFactory;
import com.arcsoft.privarex.utils.BackgroundTask;

/**
 * Queries card usage in the background and fills activity.sdCardUsage. It then picks one of three
 * UI states: card present, no card (-39), or query failed (any other code).
 */
class CameraSettingHemuC20LocalStorageStatusActivity$LoadStorageInfoTask extends BackgroundTask {
    final CameraSettingHemuC20LocalStorageStatusActivity activity;

    CameraSettingHemuC20LocalStorageStatusActivity$LoadStorageInfoTask(CameraSettingHemuC20LocalStorageStatusActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Delegates to the typed method. The Integer it returns is the object that onPostExecute
        // receives.
        return queryStorage((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        // queryStorage always returns an Integer built by Integer.valueOf, so the cast and the
        // later intValue calls never meet null.
        onStorageResult((Integer) result);
    }

    protected Integer queryStorage(Void... params) {
        // The query fills the shared sdCardUsage as a side effect. Only the return code is passed
        // on to onStorageResult.
        return Integer.valueOf(TcpBufferManager.getRelayBufferFrom(TcpConfigFactory.createLocalConfigSource(activity.getApplicationContext(), activity.camera), false, "getC20ClipStorage").querySdCardInfo(activity.sdCardUsage));
    }

    /**
     * Runs after the query has finished. The dialog is dismissed before branching, so no outcome
     * leaves it on screen.
     */
    protected void onStorageResult(Integer result) {
        activity.dismissProgressDialog();
        if (result.intValue() == 0)
        {
            activity.hasCardLayout.setVisibility(View.VISIBLE);
            activity.noCardLayout.setVisibility(View.GONE);
            // These values are read only when the code is 0, because only then did the query
            // report filling sdCardUsage.
            long freeSize = activity.sdCardUsage.freesize;
            long totalSize = activity.sdCardUsage.totalsize;
            // Used space is derived from the total and the free space. For example, total 8 GB and
            // free 5 GB gives 3 GB used.
            long usedSize = totalSize - freeSize;
            Logger.debug("CameraSettingHemuC20LocalStorageStatusActivity", "freeSize is" + freeSize + "  ,totalSize is " + totalSize);
            // The string resource takes the used size first and the free size second.
            // Formatter.formatFileSize treats each value as a byte count and renders it in a
            // readable unit.
            String str = String.format(activity.getString(R.string.hemu_favourite_c20_storage_local_content), new Object[] { Formatter.formatFileSize(activity.getApplicationContext(), usedSize), Formatter.formatFileSize(activity.getApplicationContext(), freeSize) });
            activity.storagePercentView.setText(str);
            float progress = 0.0F;
            // Zero or negative totals, and negative used sizes, leave the bar at 0. This also
            // keeps the division below from dividing by zero.
            if ((totalSize > 0L) && (usedSize >= 0L))
            {
                // If the card reports more used than total, the bar is capped at 100.
                if (usedSize > totalSize) {
                    progress = 100.0F;
                } else {
                    // This is long integer division, so the result is truncated before it becomes
                    // a float. For example, 3 used of 8 total gives 300/8 = 37.
                    progress = 100L * usedSize / totalSize;
                }
            }
            // The earlier branches keep progress between 0 and 100, so the int cast cannot go out
            // of the bar's range.
            activity.storageProgress.setProgress((int) progress);
        }
        else if (result.intValue() == -39)
        {
            activity.hasCardLayout.setVisibility(View.GONE);
            activity.noCardLayout.setVisibility(View.VISIBLE);
            // The -39 branch and the failure branch share this text view and this layout. Only the
            // text, the icon and the log line differ between them.
            TextView noCardInfoView = (TextView)activity.findViewById(R.id.activity_hemu_c20_local_storage_status_tv_no_card);
            noCardInfoView.setText(activity.getString(R.string.hemu_favourite_c20_storage_without_card));
            Drawable noCardDrawable = activity.getResources().getDrawable(R.drawable.hemu_c20_sdcard_without_card);
            // setCompoundDrawables needs explicit bounds. Without them the drawable would not
            // show.
            noCardDrawable.setBounds(0, 0, noCardDrawable.getMinimumWidth(), noCardDrawable.getMinimumHeight());
            noCardInfoView.setCompoundDrawables(null, noCardDrawable, null, null);
        }
        else
        {
            activity.hasCardLayout.setVisibility(View.GONE);
            activity.noCardLayout.setVisibility(View.VISIBLE);
            TextView failedInfoView = (TextView)activity.findViewById(R.id.activity_hemu_c20_local_storage_status_tv_no_card);
            failedInfoView.setText(activity.getString(R.string.setting_block_hemu_c20_local_storage_status_get_info_failed));
            // The icon is the undetected-card one rather than the no-card one. Its bounds are set
            // for the same reason as in the -39 branch.
            Drawable undetectedDrawable = activity.getResources().getDrawable(R.drawable.hemu_c20_sdcard_undetected_card);
            undetectedDrawable.setBounds(0, 0, undetectedDrawable.getMinimumWidth(), undetectedDrawable.getMinimumHeight());
            failedInfoView.setCompoundDrawables(null, undetectedDrawable, null, null);
            // The raw code is logged so that failures other than -39 can be told apart.
            Logger.debug("CameraSettingHemuC20LocalStorageStatusActivity", "get SDCardInfo error，result is " + result);
        }
    }
}
