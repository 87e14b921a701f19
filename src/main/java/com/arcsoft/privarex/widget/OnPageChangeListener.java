/*
 * Callbacks a pager uses to report scroll progress, the settled previous page, page selection and
 * scroll-state changes.
 */
package com.arcsoft.privarex.widget;

public interface OnPageChangeListener {
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
    
    public void onPageSettled(int prevposition);
    
    public void onPageSelected(int position);
    
    public void onPageScrollStateChanged(int state);
}
