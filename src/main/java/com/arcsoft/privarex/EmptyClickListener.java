package com.arcsoft.privarex;

import android.view.View;

/**
 * A click listener whose onClick does nothing; the row stores it only for the share icon.
 */
class EmptyClickListener implements View.OnClickListener {
    final CameraListItemView item;

    EmptyClickListener(CameraListItemView item) {
        this.item = item;
    }

    @Override
    public void onClick(View view) {
    }
}
