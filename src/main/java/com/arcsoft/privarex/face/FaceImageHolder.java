/*
 * Holds the thumbnail and badge views of one list row, plus the owning activity; the adapter
 * stores it as the row's tag.
 */
package com.arcsoft.privarex.face;

import android.widget.ImageView;

class FaceImageHolder {
    ImageView thumbView;

    ImageView badgeView;

    final FaceRecognitionActivity activity;

    FaceImageHolder(FaceRecognitionActivity activity) {
        this.activity = activity;

    }
}
