/*
 * Keeps the clip fileId query values, each mapped to its download URL, for a range of flattened
 * positions in the parent page's expandable list, so that a later lookup can tell whether a URL's
 * clip lies in that range. rebuildIndex walks the range and skips group rows and rows of non-clip
 * groups; for each remaining clip it builds the download URL and stores that URL's fileId. A
 * repeat call with the same start and count does nothing. containsFile and addEntry take the
 * fileId out of a URL the same way.
 */
package com.arcsoft.ipcameratablet.video;

import android.net.Uri;
import android.text.TextUtils;
import android.widget.ExpandableListView;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.account.UserSession;
import com.arcsoft.homelink.provider.ClipDbHelper;
import com.arcsoft.homelink.database.ClipPathUtil;
import com.arcsoft.homelink.entity.RecordVideoInfo;

import java.util.HashMap;

class RecordedVideoIndex {
    final VideoDatePage parent;

    private int firstPosition;
    private int count;

    // fileId -> download URL of the clips in the indexed range
    private final HashMap<String, String> fileIdMap;

    public RecordedVideoIndex(VideoDatePage parent) {
        this.parent = parent;
        this.fileIdMap = new HashMap<String, String>();

        reset();
    }

    void reset() {
        this.firstPosition = -1;
        this.count = 0;
        this.fileIdMap.clear();
    }

    void rebuildIndex(int start, int count) {
        // If start and count match, the map is already current. reset sets firstPosition to -1, so
        // the call that follows a reset rebuilds for any non-negative start.
        if (this.firstPosition != start || this.count != count) {
            this.firstPosition = start;
            this.count = count;

            this.fileIdMap.clear();

            for (int i = 0; i < count; i++) {
                final long id = parent.listView.getPackedPosition(start + i);
                final int type = ExpandableListView.getPackedPositionType(id);
                if (type == ExpandableListView.PACKED_POSITION_TYPE_GROUP)
                    continue;

                int group = ExpandableListView.getPackedPositionGroup(id);
                int child = ExpandableListView.getPackedPositionChild(id);
                if (!parent.clipAdapter.isClipGroup(group))
                    continue;

                final RecordVideoInfo sorc = ClipDbHelper.toRecordVideoInfo(parent.clipAdapter.getClip(group, child));
                final String exportPath = ClipPathUtil.buildDownloadUrl(UserSession.getCurrent(), sorc, true);
                final String fileId = extractParam(exportPath, "fileId");
                if (!TextUtils.isEmpty(fileId))
                    this.fileIdMap.put(fileId, exportPath);
            }
        }
    }

    boolean containsFile(String path) {
        Logger.error("RecordedVideosPageEx", "search " + path);
        final String fileId = extractParam(path, "fileId");
        // A URL without a fileId gives null. Empty ids are never stored, so the map holds no null
        // key and such a URL reports false.
        return this.fileIdMap.containsKey(fileId);
    }

    void addEntry(int position, String path) {
        final String fileId = extractParam(path, "fileId");
        if (!TextUtils.isEmpty(fileId))
            this.fileIdMap.put(fileId, path);
    }

    /**
     * Returns null when the query parameter is missing or when parsing throws. The exception is
     * only printed.
     */
    private String extractParam(String path, String param) {
        String fileId = null;

        try {
            Uri uri = Uri.parse(path);
            fileId = uri.getQueryParameter(param);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return fileId;
    }

}
