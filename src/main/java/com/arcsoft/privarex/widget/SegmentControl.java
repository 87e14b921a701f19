/*
 * Builds one TextView segment per text in setText and colors them through updateSegments from
 * selectedIndex. Each segment's click handler sets that index, recolors every segment and then
 * calls the listener, so the listener sees the new selection already applied.
 */
package com.arcsoft.privarex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmera.aws.R;

/**
 * A row of equal segments of which one is selected, the first at the start. A tap selects the
 * tapped segment and tells the listener its index.
 */
public class SegmentControl extends LinearLayout {
    private OnSegmentControlClickListener listener;
    private int selectedIndex;

    public SegmentControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * One segment per text, in order; the first is selected.
     */
    public void setText(String... texts) {
        // Old segments and their click handlers are removed before the new ones are built.
        removeAllViews();
        // An empty text list leaves no segments, although selectedIndex is still 0.
        selectedIndex = 0;
        for (int i = 0; i < texts.length; i++) {
            TextView segment = new TextView(getContext());
            segment.setText(texts[i]);
            segment.setGravity(Gravity.CENTER);
            // A final copy of the loop index is needed for the anonymous listener to capture.
            final int index = i;
            segment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedIndex = index;
                    updateSegments();
                    if (listener != null) {
                        listener.onSegmentControlClick(index);
                    }
                }
            });
            // Width 0 with weight 1 gives every segment an equal share of the row.
            addView(segment, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        updateSegments();
    }

    public void setOnSegmentControlClickListener(OnSegmentControlClickListener listener) {
        this.listener = listener;
    }

    private void updateSegments() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView segment = (TextView) getChildAt(i);
            boolean selected = i == selectedIndex;
            // Selected and normal swap roles: a selected segment takes the selected color as
            // background and the normal color as text, and unselected segments take the reverse.
            segment.setBackgroundColor(getResources().getColor(selected ? R.color.clr_segment_selected : R.color.clr_segment_normal));
            segment.setTextColor(getResources().getColor(selected ? R.color.clr_segment_normal : R.color.clr_segment_selected));
        }
    }
}
