/*
 * Wraps the ContextWrapper used for the binding; the field is package-visible, so only this
 * package reads it back.
 */
package com.arcsoft.privarex.service;

import android.content.ContextWrapper;

/**
 * The token of one binding to the link service, given back to LinkServiceUtils to unbind.
 */
public class CameraService {
    final ContextWrapper wrapper;

    CameraService(ContextWrapper wrapper) {
        this.wrapper = wrapper;
    }
}
