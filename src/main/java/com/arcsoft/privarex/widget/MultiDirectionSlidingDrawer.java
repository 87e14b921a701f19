/*
 * Slides the whole frame between its place and a hidden position one full height above it, using
 * 300 ms translation animations.
 */
package com.arcsoft.privarex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A drawer whose content slides down from the top to open and back up to close. It starts closed.
 */
public class MultiDirectionSlidingDrawer extends FrameLayout {
    private boolean opened;

    public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.GONE);
    }

    public boolean isOpened() {
        return opened;
    }

    public void open() {
        opened = true;
        setVisibility(View.VISIBLE);
        // Starting one full height up makes the drawer slide down into place.
        setTranslationY(-getHeight());
        animate().translationY(0).setDuration(300).withEndAction(null);
    }

    public void close() {
        opened = false;
        animate().translationY(-getHeight()).setDuration(300).withEndAction(new Runnable() {
            @Override
            public void run() {
                // If the drawer is reopened during the close animation, opened is set again, so it
                // is not hidden at the end.
                if (!opened) {
                    setVisibility(View.GONE);
                }
            }
        });
    }
}
