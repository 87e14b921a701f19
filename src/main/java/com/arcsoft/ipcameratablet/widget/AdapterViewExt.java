package com.arcsoft.ipcameratablet.widget;

import android.widget.Adapter;

/**
 * A view of this package that shows the items of an adapter of type T, as handed to its item
 * listeners.
 */
public interface AdapterViewExt<T extends Adapter> {
}
