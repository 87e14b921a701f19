package com.arcsoft.privarex.viewpagerindicator;

/**
 * A pager adapter whose pages have an icon, shown beside the page title in a tab indicator.
 */
public interface IconPagerAdapter {
    /**
     * The drawable resource of the page's icon, or 0 for none.
     */
    int getIconResId(int position);
}
