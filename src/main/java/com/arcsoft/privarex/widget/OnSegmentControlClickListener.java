package com.arcsoft.privarex.widget;

/**
 * Told which segment of a {@link SegmentControl} was tapped.
 */
public interface OnSegmentControlClickListener {
    /**
     * @param index the tapped segment, 0 for the first
     */
    void onSegmentControlClick(int index);
}
