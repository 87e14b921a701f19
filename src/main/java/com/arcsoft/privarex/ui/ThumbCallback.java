/*
 * Declares the two outcomes a caller of the favorite-naming dialog must handle; only onSuccess
 * carries data.
 */
package com.arcsoft.privarex.ui;

import com.arcsoft.privarex.data.PtzFavoriteInfo;

/**
 * Result of the dialog that names a new PTZ favorite: confirmed with the named favorite, or
 * cancelled.
 */
public interface ThumbCallback {
    void onCancel();

    void onSuccess(PtzFavoriteInfo favorite);
}
