/*
 * Adapts the platform child-click callback to one typed with ExpandableListGridView, so
 * implementers write only the typed method.
 */
package com.arcsoft.ipcameratablet.widget;

import android.view.View;
import android.widget.ExpandableListView;

/**
 * Hears taps on the clips (children) of an {@link ExpandableListGridView}.
 */
public interface ItemClickListener extends ExpandableListView.OnChildClickListener {
    /**
     * @return whether the tap was handled
     */
    boolean onChildClick(ExpandableListGridView parent, View view, int groupPosition, int childPosition, long id);

    @Override
    default boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
        // The cast throws ClassCastException if this listener is set on any other kind of
        // expandable list.
        return onChildClick((ExpandableListGridView) parent, view, groupPosition, childPosition, id);
    }
}
