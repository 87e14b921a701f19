/*
 * Inflates the header layout into this vertical LinearLayout and keeps its shown height in its own
 * layout params, which start at 0. setVisibleHeight changes that height, onMeasure forces the
 * measured height to it, and setState sets the status text.
 */
package com.arcsoft.privarex.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmera.aws.R;

/**
 * The pull-down header of a camera list: the list-type icons at the bottom and, above them, the
 * refresh state. Its visible height follows the pull; it starts hidden.
 */
public class PullHeaderView extends LinearLayout {
    private final TextView stateText;

    public PullHeaderView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.camera_list_header, this, true);
        setOrientation(VERTICAL);
        stateText = (TextView) findViewById(R.id.camera_list_header_tv_state);
        // AbsListView layout params are required for a view added as a list header; height 0
        // starts it hidden.
        setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        // Starts at state 0, the pull-further text.
        setState(0);
    }

    /**
     * The list measures a header with height 0 as unspecified, so the visible height is applied
     * here.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(getVisibleHeight(), MeasureSpec.EXACTLY));
    }

    public int getVisibleHeight() {
        // The layout params are the only store of the height; it is read after the constructor has
        // set them.
        return getLayoutParams().height;
    }

    public void setVisibleHeight(int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Negative heights clamp to 0, so an upward pull can collapse the header but never shrink
        // it below hidden.
        params.height = Math.max(height, 0);
        setLayoutParams(params);
    }

    /**
     * 0: pull further to refresh, 1: release to refresh, 2: refreshing.
     */
    public void setState(int state) {
        if (state == 2) {
            stateText.setText(R.string.camera_list_refreshing);
        } else if (state == 1) {
            stateText.setText(R.string.camera_list_release_to_refresh);
        } else {
            stateText.setText(R.string.camera_list_pull_to_refresh);
        }
    }
}
