/*
 * Pager child layout parameters: the no-argument form fills the parent, and the XML form reads
 * gravity from the first entry of the pager's LAYOUT_ATTRS, defaulting to 0.
 */
package com.arcsoft.privarex.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class ViewPagerLayoutParams extends ViewGroup.LayoutParams {
    public int gravity;
    
    public boolean isDecor;
    
    public ViewPagerLayoutParams() {
        super(MATCH_PARENT, MATCH_PARENT);
    }
    
    public ViewPagerLayoutParams(Context context, AttributeSet attset) {
        super(context, attset);

        final TypedArray ta = context.obtainStyledAttributes(attset,
                VerticalViewPager.LAYOUT_ATTRS);
        gravity = ta.getInteger(0, 0);
        // Releases the TypedArray once gravity has been read; it must not be used afterwards.
        ta.recycle();
    }
}
