/*
 * A tab label that forces its width up to the owning indicator's maxTabWidth, centering its
 * content with equal side padding, and keeps a tab index read through getPosition.
 */
package com.arcsoft.privarex.viewpagerindicator;

import android.content.Context;
import android.widget.TextView;

import com.talmera.aws.R;

class TabTextView extends TextView {
    int position;
    final UnderlineTabPageIndicator indicator;

    public TabTextView(UnderlineTabPageIndicator indicator, Context context) {
        super(context, null, R.attr.vpiTabPageIndicatorStyle);
        this.indicator = indicator;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: measured 80 px with maxTabWidth 120 gives px = 20, so the view is remeasured at
        // exactly 120 with 20 px on each side. A maxTabWidth of 0 or less skips both branches.
        if (indicator.maxTabWidth > 0 && getMeasuredWidth() < indicator.maxTabWidth) {
            int px = (indicator.maxTabWidth - getMeasuredWidth()) / 2;
            super.onMeasure(MeasureSpec.makeMeasureSpec(indicator.maxTabWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
            setPadding(px, 0, px, 0);
        } else if (indicator.maxTabWidth > 0 && getMeasuredWidth() > indicator.maxTabWidth) {        //超出最大宽度
            // A wider tab is pinned to its own measured width, not cut down to the maximum.
            super.onMeasure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY), heightMeasureSpec);
        }
        setCompoundDrawablePadding(7);
    }

    public int getPosition() {
        return position;
    }
}
