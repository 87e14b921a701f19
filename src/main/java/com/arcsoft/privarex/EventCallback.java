/*
 * Callbacks for a peer's completion, notifications and errors, and for typed results that carry no
 * peer.
 */
package com.arcsoft.privarex;

import com.arcsoft.privarex.core.EventType;

public interface EventCallback {
    public void onComplete(String peerId);

    public void onResult(EventType type, Object data);

    public void onNotify(String peerId, int code, Object data);

    public void onError(String peerId);
}
