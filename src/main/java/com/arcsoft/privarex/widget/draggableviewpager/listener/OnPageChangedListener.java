/*
 * Declares one callback that receives the pager together with the page it now shows, so one
 * listener can serve several pagers.
 */
package com.arcsoft.privarex.widget.draggableviewpager.listener;

import com.arcsoft.privarex.widget.draggableviewpager.DraggableViewPager;

/**
 * Told when a {@link DraggableViewPager} shows another page.
 */
public interface OnPageChangedListener {
    void onPageChanged(DraggableViewPager viewPager, int page);
}
