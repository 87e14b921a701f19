package com.arcsoft.privarex.utils;

/**
 * The thumbnail of one row of an EventsLoader: where it comes from (a URL, or "$" and a local
 * file), its key in the thumbnail cache, and its loading state. Changed only on the loader's
 * handler thread, except attempts, which the task resets on success.
 */
class RowThumbnail {
	final EventsLoader loader;
	final int index;
	final String source;
	final ThumbnailRequest cacheKey;
	/** Failed loads so far; 0 lets the task use an already cached picture. */
	int attempts;
	/** 1 while a task works on this request. */
	int busy;

	RowThumbnail(EventsLoader loader, int index, ThumbnailRequest cacheKey) {
		this.loader = loader;
		this.index = index;
		this.source = cacheKey.url;
		this.cacheKey = cacheKey;
	}
}
