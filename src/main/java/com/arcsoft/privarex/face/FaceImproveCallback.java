/*
 * Receives a state report saying whether anything changed and whether work is still running.
 */
package com.arcsoft.privarex.face;

interface FaceImproveCallback {
    void onStateChanged(boolean changed, boolean running);
}
