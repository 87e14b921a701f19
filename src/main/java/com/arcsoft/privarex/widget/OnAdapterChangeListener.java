package com.arcsoft.privarex.widget;

/**
 * Used internally to monitor when adapters are switched.
 */
interface OnAdapterChangeListener {
    /**
     * Receives both the replaced adapter and the new adapter.
     */
    public void onAdapterChanged(ViewPagerAdapter oldAdapter, ViewPagerAdapter newAdapter);
}
