/*
 * CIRCULAR is the only shape; dispatchDraw clears a circle for it.
 */
package com.arcsoft.privarex.widget;

/**
 * The shape of the hole a {@link GuideView} cuts in its shadow around the target.
 */
public enum GuideShape {
    CIRCULAR
}
