/*
 * A single release hook, so a screen can free its helper views without knowing their type.
 */
package com.arcsoft.ipcameratablet.helper;

/**
 * Extra views a player screen lays out on a tablet; release() lets them go when the screen closes.
 */
public interface ViewHelper {
    void release();
}
