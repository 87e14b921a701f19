/*
 * Gives DateGroupAdapter the list and a way to add its header without knowing the concrete list
 * class.
 */
package com.arcsoft.ipcameratablet.widget;

import android.view.View;

/**
 * The list a {@link DateGroupAdapter} works on, and how header and footer rows get into it.
 */
public interface ListViewHost {
    AbsListViewExt getListView();

    void addHeader(View view);

    void addFooter(View view);
}
