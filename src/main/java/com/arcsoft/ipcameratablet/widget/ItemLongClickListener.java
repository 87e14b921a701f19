/*
 * Adapts the platform long-click callback to one typed with AdapterViewExt, so implementers write
 * only the typed method.
 */
package com.arcsoft.ipcameratablet.widget;

import android.view.View;
import android.widget.AdapterView;

/**
 * Hears long presses on the rows or clips of an {@link ExpandableListGridView}.
 */
public interface ItemLongClickListener extends AdapterView.OnItemLongClickListener {
    /**
     * @return whether the long press was handled
     */
    boolean onItemLongClick(AdapterViewExt<?> parent, View view, int position, long id);

    @Override
    default boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast throws ClassCastException for a view that does not implement AdapterViewExt.
        return onItemLongClick((AdapterViewExt<?>) parent, view, position, id);
    }
}
