/*
 * Callbacks that ApplicationManager fires when the session is suspended or reactivated.
 */
package com.arcsoft.privarex;

public interface AppStateListener {
    public abstract void onSuspended();

    public abstract void onActivated();
}
