package com.arcsoft.privarex;

import com.arcsoft.privarex.dragsort.OnZoomScaleListener;

/**
 * Pinch zoom is turned off: the scale is always 1.0 whatever the gesture.
 */
class MainPhonePage$ZoomScaleListener implements OnZoomScaleListener {
    final MainPhonePage page;

    MainPhonePage$ZoomScaleListener(MainPhonePage page) {
        this.page = page;
    }

    @Override
    public float getScale(float scaleFactor, long duration) {
        return 1.0f;
    }
}
