/*
 * Touch listener that counts each touch as user activity. It sets the refresh interval to 15000
 * and restarts the 30-minute timer for message 10013.
 */
package com.arcsoft.ipcameratablet;

import android.view.MotionEvent;
import android.view.View;

import com.arcsoft.privarex.AppConfig;

class UserActivityTouchListener implements View.OnTouchListener
{
    final MainTabletPage owner;

    UserActivityTouchListener(MainTabletPage owner)
    {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // 用户无操作30分钟后超时
        AppConfig.refreshInterval = 15000;
        owner.mainHandler.removeMessages(10013);
        owner.mainHandler.sendEmptyMessageDelayed(10013, 1800000L);
        // Returning false leaves the touch unconsumed, so the view still handles it as usual.
        return false;
    }
}
