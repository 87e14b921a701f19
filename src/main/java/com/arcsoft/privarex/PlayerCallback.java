/*
 * Tells a listener that a video renderer is ready, passing an untyped context object.
 */
package com.arcsoft.privarex;

public interface PlayerCallback {
    void onVideoViewReady(VideoRenderer videoView, Object context);
}
