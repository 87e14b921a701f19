/*
 * Serves as the page's uiHandler. Message 14 carries a list and two flags for
 * UpdateHelper.handleUpdateList, which answers through the page's syncCallback. onRelease removes
 * its pending messages.
 */
package com.arcsoft.privarex;

import android.os.Handler;
import android.os.Message;

import com.arcsoft.privarex.tasks.UpdateHelper;

import java.util.ArrayList;

/**
 * Handler bound to the page; messages that arrive after the activity is finishing or the page is
 * destroyed are dropped unhandled.
 */
class MainPhonePage$UpdateCheckRetryHandler extends Handler {
    final MainPhonePage page;

    MainPhonePage$UpdateCheckRetryHandler(MainPhonePage mainPhonePage) {
        this.page = mainPhonePage;
    }

    @Override
    public void handleMessage(Message msg) {
        if (!this.page.activity.isFinishing() && !this.page.isDestroyed()) {
            switch (msg.what) {
                case 14:
                    // Positive arg1 and arg2 are passed as true flags; zero or negative ones
                    // become false.
                    UpdateHelper.handleUpdateList((ArrayList) msg.obj, this.page.syncCallback, msg.arg1 > 0, msg.arg2 > 0);
                    return;
                default:
                    // Other what values go to Handler's default handleMessage, which does nothing.
                    super.handleMessage(msg);
                    return;
            }
        }
    }
}
