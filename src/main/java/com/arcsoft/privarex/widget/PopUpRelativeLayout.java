/*
 * Lets callers switch the pop-up background drawable on and off at run time without replacing the
 * layout.
 */
package com.arcsoft.privarex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.talmera.aws.R;

/**
 * A RelativeLayout shown as a pop-up panel, with or without the pop-up's background frame.
 */
public class PopUpRelativeLayout extends RelativeLayout {
    public PopUpRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPopUpBgVisible(boolean visible) {
        // Resource id 0 removes any background, leaving the panel transparent behind its children.
        setBackgroundResource(visible ? R.drawable.popup_layout_bg : 0);
    }
}
