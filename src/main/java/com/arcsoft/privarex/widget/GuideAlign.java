/*
 * LEFT_TOP puts the picture above the target, LEFT_BOTTOM below it.
 */
package com.arcsoft.privarex.widget;

/**
 * Where a {@link GuideView} puts its guide picture next to the target: to the left of it, above or
 * below.
 */
public enum GuideAlign {
    LEFT_TOP,
    LEFT_BOTTOM
}
