/*
 * Lets the host react to the tour starting or stopping, and to the first frame.
 */
package com.arcsoft.privarex.widget;

/**
 * What a {@link GL2JNIView} tells its host: the fisheye auto tour turned on or off, and the first
 * frame drawn.
 */
public interface GL2JNIViewCallBack {
    void onStateChanged(boolean touring);

    void onFirstFrameRendered();
}
