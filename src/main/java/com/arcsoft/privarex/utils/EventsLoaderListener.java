package com.arcsoft.privarex.utils;

/**
 * What an EventsLoader asks of its list: the thumbnail of an event, and a call when one arrived.
 */
public interface EventsLoaderListener {
    ThumbnailRequest getThumbnailPair(int index);

    void onLoadComplete(int index);
}
