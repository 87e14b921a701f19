/*
 * A fluent builder that creates one GuideView up front and writes each setting straight into its
 * fields. build returns that same instance, so calling build twice gives the same view, and
 * setters called after build still change it.
 */
package com.arcsoft.privarex.widget;

import android.content.Context;
import android.view.View;

/**
 * Builds a {@link GuideView}: the target it points at, the guide picture, where the picture goes
 * and the shadow around the target.
 */
public class GuideBuilder {

    private final GuideView guide;

    private GuideBuilder(Context context) {
        guide = new GuideView(context);
    }

    public static GuideBuilder create(Context context) {
        return new GuideBuilder(context);
    }

    public GuideBuilder setTarget(View target) {
        guide.target = target;
        return this;
    }

    public GuideBuilder setGuideView(View guideView) {
        guide.guideView = guideView;
        return this;
    }

    public GuideBuilder setAlign(GuideAlign align) {
        guide.align = align;
        return this;
    }

    /**
     * Moves the guide picture by x and y pixels from its aligned place.
     */
    public GuideBuilder setOffset(int x, int y) {
        guide.offsetX = x;
        guide.offsetY = y;
        return this;
    }

    /**
     * Radius of the cleared circle in pixels. If unset it stays 0 and no hole shows.
     */
    public GuideBuilder setRadius(int radius) {
        guide.radius = radius;
        return this;
    }

    public GuideBuilder setShape(GuideShape shape) {
        guide.shape = shape;
        return this;
    }

    /**
     * An ARGB colour. If unset it is 0, which gives a fully transparent shadow.
     */
    public GuideBuilder setShadowColor(int color) {
        guide.shadowColor = color;
        return this;
    }

    public GuideView build() {
        return guide;
    }
}
