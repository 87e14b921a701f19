/*
 * Decides when to raise a one-time-style SD card tip for a camera. scheduleCheck(true) queues a
 * delayed check on the shared Handler. It also counts calls that come within ten minutes of the
 * last recordActivity, and on the fifth such call it checks at once and drops every queued check.
 * The check itself persists how often the tip has been shown and, when allowed, sends a message
 * back through the same Handler.
 */
package com.arcsoft.privarex;

import android.content.Context;
import android.os.Handler;

import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.utils.PreferenceStore;

public class SdTipsChecker {

    private long lastActivityTime;

    private Handler handler;
    private Context context;
    private CameraInfo cameraInfo;
    private int checkCount = 0;

    public SdTipsChecker(Context context, CameraInfo cameraInfo, Handler handler) {
        this.context = context;
        this.handler = handler;
        this.cameraInfo = cameraInfo;
    }

    private SdTipsTask checkTask = new SdTipsTask(this);

    private static final String TAG = SdTipsTask.class.getSimpleName();

    // 10秒后检查; 距上次记录活动10分钟内每次调用都计数, 满5次时立即检查是否显示SD卡提示
    public void scheduleCheck(boolean schedule) {
        if (schedule) {
            handler.postDelayed(checkTask, 10 * 1000);
            long now = System.currentTimeMillis();
            // lastActivityTime starts at 0, so calls made before any recordActivity never count.
            // checkCount is never reset, so after the fifth counted call every further counted
            // call checks immediately.
            if (now - lastActivityTime <= 10 * 60 * 1000) {
                checkCount ++;
                if (checkCount >= 5) {
                    showSdTipsIfNeeded();
                    // removeCallbacks removes every queued instance of checkTask, including those
                    // from earlier calls, since postDelayed does not deduplicate.
                    handler.removeCallbacks(checkTask);
                }
            }
        } else {
            handler.removeCallbacks(checkTask);
        }
    }

    final void showSdTipsIfNeeded() {
        PreferenceStore preferenceStore = PreferenceStore.open(context.getApplicationContext(), "ShowSdTipsTimes");
        // The counter lives in the "ShowSdTipsTimes" preference file and survives restarts. It
        // reads 0, 1 and 2 as allowed, so the message goes out at most three times in total,
        // counting both delayed and immediate checks.
        int showTipsTimes = preferenceStore.getInt("ShowSdTipsTimes", 0);
        if (AppConfig.appMode == AppMode.ChinaMobile && cameraInfo.getHdVideo().equals("On") && showTipsTimes < 3) {
            showTipsTimes ++;
            preferenceStore.putInt("ShowSdTipsTimes", showTipsTimes).apply();
            this.handler.sendEmptyMessage(10016);
        }
    }

    public void recordActivity() {
        lastActivityTime = System.currentTimeMillis();
    }
}
