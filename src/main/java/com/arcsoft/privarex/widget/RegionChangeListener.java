/*
 * Callback pair for a region-selecting view: one reports the region count and the other whether
 * the latest touch hit a region.
 */
package com.arcsoft.privarex.widget;

/**
 * Told when the regions of a SelectRegionView change: how many there are, and whether the last
 * touch landed in one (which selects it).
 */
public interface RegionChangeListener {
    void onRegionCountChanged(int selectRegionCount);

    void onInRegionChanged(boolean isInRegion);
}
