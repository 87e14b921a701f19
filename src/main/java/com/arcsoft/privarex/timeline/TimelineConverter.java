/*
 * Copies the relay library's timeline query result into the cloud SDK's matching types field by
 * field, so the UI callback gets the type it expects. Nested arrays of events, sections and
 * thumbnails are rebuilt element by element, keeping the same length and order. A null input gives
 * a null output at every level, and a null element stays null in its slot.
 */
package com.arcsoft.privarex.timeline;

import com.arcsoft.coreapi.sdk.CoreCloudDef;
import com.arcsoft.coreapi.sdk.LecamCloudDef;
import com.arcsoft.fullrelayjni.TimelineDef;

public class TimelineConverter {

    /**
     * Top-level fields are assigned directly; a null eventInfo or sectionInfo array stays null in
     * the result rather than becoming an empty array.
     */
    public static LecamCloudDef.OutTimeLineParam convert(TimelineDef.OutTimeLineParam out) {
        LecamCloudDef.OutTimeLineParam result = null;
        if (out != null) {
            result = new LecamCloudDef.OutTimeLineParam();
            result.bHasMore = out.bHasMore;
            result.llEndTime = out.llEndTime;
            result.llPageSize = out.llPageSize;
            result.llStartTime = out.llStartTime;
            result.szDeviveID = out.szDeviveID;
            result.szDownloadServer = out.szDownloadServer;
            if (out.eventInfo != null) {
                result.eventInfo = new LecamCloudDef.EventInfo[out.eventInfo.length];
                for (int i = 0; i < out.eventInfo.length; i++) {
                    result.eventInfo[i] = convertEvent(out.eventInfo[i]);
                }
            }
            if (out.sectionInfo != null) {
                result.sectionInfo = new LecamCloudDef.SectionInfo[out.sectionInfo.length];
                for (int nSecIndex = 0; nSecIndex < out.sectionInfo.length; nSecIndex++) {
                    result.sectionInfo[nSecIndex] = convertSection(out.sectionInfo[nSecIndex]);
                }
            }
        }
        return result;
    }

    /**
     * Converts one event, including its thumbnail array; the status and every string field are
     * carried over unchanged.
     */
    private static LecamCloudDef.EventInfo convertEvent(TimelineDef.EventInfo src) {
        LecamCloudDef.EventInfo result = null;
        if (src != null) {
            result = new LecamCloudDef.EventInfo();
            result.llEndTime = src.llEndTime;
            result.llStartTime = src.llStartTime;
            result.lStatus = src.lStatus;
            result.szCKey = src.szCKey;
            result.szDownloadServer = src.szDownloadServer;
            result.szEventId = src.szEventId;
            result.szName = src.szName;
            result.szPersonId = src.szPersonId;
            result.szTag = src.szTag;
            result.szType = src.szType;
            if (src.thumbnailInfo != null) {
                result.thumbnailInfo = new CoreCloudDef.ThumbnailInfo[src.thumbnailInfo.length];
                for (int i = 0; i < src.thumbnailInfo.length; i++) {
                    result.thumbnailInfo[i] = convertThumbnail(src.thumbnailInfo[i]);
                }
            }
        }
        return result;
    }

    /**
     * Only the two times and the section id are carried over.
     */
    private static LecamCloudDef.SectionInfo convertSection(TimelineDef.SectionInfo src) {
        LecamCloudDef.SectionInfo result = null;
        if (src != null) {
            result = new LecamCloudDef.SectionInfo();
            result.llEndTime = src.llEndTime;
            result.llStartTime = src.llStartTime;
            result.szSectionId = src.szSectionId;
        }
        return result;
    }

    /**
     * Carries over the file id, size and thumbnail id.
     */
    private static CoreCloudDef.ThumbnailInfo convertThumbnail(TimelineDef.ThumbnailInfo src) {
        CoreCloudDef.ThumbnailInfo result = null;
        if (src != null) {
            result = new CoreCloudDef.ThumbnailInfo();
            result.szFileId = src.szFileId;
            result.szSize = src.szSize;
            result.szThumbnailID = src.szThumbnailID;
        }
        return result;
    }
}
