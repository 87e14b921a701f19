/*
 * Counts down the resend link of a CheckCodePanel one second per message, redrawing the label on
 * each tick and enabling the link when the count runs out.
 */
package com.arcsoft.privarex.ui.login;

import android.os.Handler;
import android.os.Message;
import android.text.Html;

import com.talmera.aws.R;

class CountdownHandler extends Handler {
    final CheckCodePanel outer;

    CountdownHandler(CheckCodePanel checkCodePanel) {
        super();
        outer = checkCodePanel;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0 && outer.isShowing()) {
            // Decrements before drawing, so from 60 the first tick shows 59; from 1 the next tick
            // reaches 0, sends no further message and switches to the enabled label without a
            // number.
            outer.countdown--;
            if (outer.countdown > 0) {
                outer.obtainCodeView.setText(Html.fromHtml(String.format("%s" + outer.context.getString(R.string.smb_login_resend_check_code) + "(%ss)%s", new Object[]{"<u>", Integer.valueOf(outer.countdown), "</u>"})));
                sendEmptyMessageDelayed(0, 1000);
                return;
            }
            outer.obtainCodeView.setEnabled(true);
            outer.obtainCodeView.setText(Html.fromHtml("<u>" + outer.context.getString(R.string.smb_login_resend_check_code) + "</u>"));
        }
    }
}
