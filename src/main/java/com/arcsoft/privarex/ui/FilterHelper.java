/*
 * Holds the download addresses of the page's current clips, computed the same way
 * RecordListAdapter computes a row's download address, so that a finished download's path can be
 * tested with matches.
 */
package com.arcsoft.privarex.ui;

import com.arcsoft.privarex.account.UserSession;
import com.arcsoft.homelink.database.ClipPathUtil;
import com.arcsoft.homelink.entity.RecordVideoInfo;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Knows the download addresses of the clips a recorded-videos page lists, so that the page draws
 * its list again only for downloads of its own clips.
 */
class FilterHelper {
    final RecordedVideosPage page;
    private final Set<String> paths = new HashSet<String>();

    FilterHelper(RecordedVideosPage page) {
        this.page = page;
    }

    /**
     * Takes the clips the page now lists.
     */
    synchronized void update(List<RecordVideoInfo> clips) {
        // Clearing and refilling happen under one lock, so matches never sees a partly filled set.
        paths.clear();
        for (RecordVideoInfo clip : clips) {
            paths.add(ClipPathUtil.getClipPath(UserSession.email, clip, true));
        }
    }

    synchronized boolean matches(String filePath) {
        return paths.contains(filePath);
    }

    synchronized void release() {
        paths.clear();
    }
}
