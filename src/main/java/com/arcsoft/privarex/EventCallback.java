package com.arcsoft.privarex;

import com.arcsoft.privarex.core.EventType;

/**
 * Callback for event operations: completion, typed results, notifications and errors.
 */
public interface EventCallback {
    public void onComplete(String paramString);

    public void onResult(EventType paramEventType, Object paramObject);

    public void onNotify(String paramString1, int paramInt, Object paramObject);

    public void onError(String paramString);
}
