/*
 * Inflates its layout into itself and passes the buy button's clicks to a DvrPlanListener. The
 * owning screen shows or hides the tip with setVisible.
 */
package com.arcsoft.privarex.ui;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.talmera.aws.R;

/**
 * The notice under the recordings list that the camera has no cloud recording plan, with a button
 * that asks the screen to open the plan purchase.
 */
class TipView extends LinearLayout {

    TipView(Activity activity, final DvrPlanListener listener) {
        super(activity);
        inflate(activity, R.layout.recorded_videos_tip, this);
        findViewById(R.id.recorded_tip_btn_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener the buy button does nothing when pressed.
                if (listener != null) {
                    listener.onPurchaseRequested();
                }
            }
        });
    }

    void setVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden tip takes up no space in the list.
        setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
