/*
 * A dialog built in code: a vertical layout holding a message and three tappable texts (enable,
 * disable, cancel). Each text forwards its tap to the listener together with this dialog. showTip
 * hides whichever choice does not fit the current mode and then shows the dialog. No button
 * dismisses the dialog on its own, so the listener decides when it closes.
 */
package com.arcsoft.privarex.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmera.aws.R;

/**
 * Explains motion regions and offers to turn them on or off. showTip(1) is shown while regions
 * are off (it offers turning them on), showTip(2) while they are on (it offers turning them off).
 */
public class MotionTipDialog extends Dialog {
    /**
     * Must not be null, since every tap calls it without a check.
     */
    private final MotionTipListener listener;
    private final TextView messageView;
    private final TextView enableView;
    private final TextView disableView;

    public MotionTipDialog(Context context, MotionTipListener tipListener) {
        super(context);
        listener = tipListener;
        // Converts 16 dp to pixels; on a density 2.0 screen the padding is 32 px.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        messageView = new TextView(context);
        messageView.setText(R.string.motion_tip_message);
        content.addView(messageView);
        enableView = addButton(content, R.string.motion_tip_enable, padding);
        disableView = addButton(content, R.string.motion_tip_disable, padding);
        TextView cancelView = addButton(content, R.string.btn_cancel, padding);
        enableView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onEnableRegion(MotionTipDialog.this);
            }
        });
        disableView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDisableRegion(MotionTipDialog.this);
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancel(MotionTipDialog.this);
            }
        });
        setContentView(content);
    }

    private static TextView addButton(LinearLayout content, int textId, int padding) {
        TextView button = new TextView(content.getContext());
        button.setText(textId);
        // Each row gets the padding only above it, which spaces the rows apart.
        button.setPadding(0, padding, 0, 0);
        content.addView(button);
        return button;
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    /**
     * Shows the dialog for the given region mode: 1 regions off, 2 regions on.
     */
    public void showTip(int mode) {
        // Any mode other than 1 or 2 hides both the enable and disable choices, leaving only
        // cancel.
        enableView.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
        disableView.setVisibility(mode == 2 ? View.VISIBLE : View.GONE);
        show();
    }

    public boolean isTipVisible() {
        return isShowing();
    }
}
