/*
 * Turns soft-keyboard size changes into messages for the activity's handler. Each change that has
 * a known previous height is compared with the visible frame's top inset to decide whether the
 * keyboard appeared. A what-3 message is then queued on the activity's handler, so the activity
 * reacts there rather than inside this callback.
 */
package com.arcsoft.privarex.ui.login;

import android.graphics.Rect;
import android.os.Message;

import com.arcsoft.privarex.widget.SoftKeyboardListener;

class LoginActivity$SignupPanelKeyboardListener implements SoftKeyboardListener {
    final LoginActivity activity;

    LoginActivity$SignupPanelKeyboardListener(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public void onSoftKeyboardChanged(int w, int h, int oldw, int oldh) {
        // An oldh of 0 means there is no earlier height to compare against, so no message is sent.
        if (oldh != 0) {
            // Defaults to hidden, so growth in height or a shrink no larger than the offset leaves
            // it false.
            boolean bShow = false;
            Rect outRect = new Rect();
            this.activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
            // The visible frame's top offset is the threshold. With a top of 75, a shrink of 600
            // px counts as the keyboard showing, while a shrink of 50 px does not.
            int offset = outRect.top;
            // The view shrank by more than the status bar height: the keyboard is up
            if (h < oldh && oldh - h > offset) {
                bShow = true;
            }
            int msgType = 2;
            if (!bShow) {
                msgType = 1;
            }
            Message msg = new Message();
            // Message what 3 carries arg1 2 when the keyboard is shown and 1 when it is hidden.
            msg.what = 3;
            msg.arg1 = msgType;
            this.activity.handler.sendMessage(msg);
        }
    }
}
