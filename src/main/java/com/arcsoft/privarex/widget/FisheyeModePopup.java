/*
 * Shows a caller-built content view as a focusable popup, either centred over the window in
 * fullscreen or placed just above the anchor. The transparent background is what lets an outside
 * touch close it.
 */
package com.arcsoft.privarex.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * The fisheye mode picker: the content view in a popup above the anchor, or centred on the
 * screen in fullscreen. A touch outside closes it.
 */
public class FisheyeModePopup {
    private final Activity activity;
    private final View anchor;
    private final boolean fullScreen;
    private final PopupWindow popup;

    public FisheyeModePopup(Activity activity, View anchor, View content, boolean fullScreen) {
        this.activity = activity;
        this.anchor = anchor;
        this.fullScreen = fullScreen;
        popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(new ColorDrawable(0));
    }

    public void show() {
        // Nothing happens if the activity is finishing or the popup is already up, so calling show
        // twice is harmless.
        if (activity.isFinishing() || popup.isShowing()) {
            return;
        }
        if (fullScreen) {
            popup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        } else {
            View content = popup.getContentView();
            // The content is not laid out yet, so it is measured unconstrained to learn its
            // height. Shifting up by the anchor height plus that height puts the popup's bottom on
            // the anchor's top. For example, an anchor 48 tall and content 200 tall give a y
            // offset of -248.
            content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            popup.showAsDropDown(anchor, 0, -(anchor.getHeight() + content.getMeasuredHeight()));
        }
    }

    public void dismiss() {
        if (popup.isShowing()) {
            popup.dismiss();
        }
    }
}
