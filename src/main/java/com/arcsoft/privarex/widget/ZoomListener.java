/*
 * Package-private callbacks for a zoom gesture: start, progress, rotation, scale, end with
 * predicted zoom, and reset.
 */
package com.arcsoft.privarex.widget;

interface ZoomListener {
    void onZoomStart();

    void onZoom(float zoom);

    void onZoomRotate(float rotation, double angle);

    void onZoomScale(float zoom, float originalZoom);

    void onZoomEnd(float predictedzoom, boolean zoomIn);

    void onZoomReset();
}
