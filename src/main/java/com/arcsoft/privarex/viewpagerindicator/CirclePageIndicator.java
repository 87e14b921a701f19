/*
 * Draws the indicator from two pieces of state: the attached pager's adapter count and
 * currentPage. currentPage is set from the pager on attach and then by onPageSelected, and each
 * change triggers a redraw. The paints and radius come from resources and can be overridden by the
 * setters, which also redraw.
 */
package com.arcsoft.privarex.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.talmera.aws.R;

/**
 * A row of circles, one per page of a ViewPager, centred in the view; the current page's circle
 * is filled. Page changes are passed on to the listener set here, since the indicator is the
 * pager's own listener.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The radius in pixels, read once from the dimension resource; there is no setter for it.
     */
    private final float radius;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(getResources().getColor(R.color.clr_page_indicator_fill));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(getResources().getColor(R.color.clr_page_indicator_stroke));
        strokePaint.setStrokeWidth(getResources().getDimension(R.dimen.page_indicator_stroke_width));
        radius = getResources().getDimension(R.dimen.page_indicator_radius);
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        // This replaces any listener the pager had, so other code must register through this
        // class's setOnPageChangeListener.
        pager.setOnPageChangeListener(this);
        currentPage = pager.getCurrentItem();
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void setFillColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    public void setStrokeColor(int color) {
        strokePaint.setColor(color);
        invalidate();
    }

    public void setStrokeWidth(float width) {
        strokePaint.setStrokeWidth(width);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until a pager with an adapter has been attached.
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        // Circles are 3 radii apart, centre to centre.
        float spacing = radius * 3;
        // Example: with a width of 200, a radius of 10 and 3 pages, spacing is 30, left is (200 -
        // 60) / 2 = 70, and the centres fall at 70, 100 and 130.
        float left = (getWidth() - spacing * (count - 1)) / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            float cx = left + spacing * i;
            if (i == currentPage) {
                // The fill is drawn first so the stroke outline sits on top of it.
                canvas.drawCircle(cx, cy, radius, fillPaint);
            }
            canvas.drawCircle(cx, cy, radius, strokePaint);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Only a selected page moves the filled circle; scrolling in between does not.
        currentPage = position;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }
}
