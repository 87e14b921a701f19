/*
 * Event-bus subscriber contract for player controllers, which receive TaggedInt events on the main
 * thread.
 */
package com.arcsoft.privarex.control;

import com.arcsoft.privarex.event.TaggedInt;

/**
 * A player controller that hears the app's tagged events from the event bus on the main thread
 * (value 1: the faces changed).
 */
public interface ControllerListener {
    void onEventMainThread(TaggedInt event);
}
