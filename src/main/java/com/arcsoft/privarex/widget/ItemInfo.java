package com.arcsoft.privarex.widget;

/**
 * Information about a page offset/position.
 */
class ItemInfo {
    /**
     * Holds the adapter object for a page, its position, and whether it is mid-scroll.
     */
    Object item;
    int position;
    boolean scrolling;
}
