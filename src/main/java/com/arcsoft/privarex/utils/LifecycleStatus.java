package com.arcsoft.privarex.utils;

/**
 * The lifecycle step a screen last went through, as it records it in {@link ActivityStatus}.
 */
public enum LifecycleStatus {
    Status_OnResume,
    Status_OnPause,
    Status_OnDestroy
}
