package com.arcsoft.fullrelayjni;

/**
 * Stands in for the maker's relay SDK structs {@code com.arcsoft.fullrelayjni.TimelineDef}: the
 * request and result of {@link TCPBufferProxy#AM_Tcp_Buffer_Get_Timeline_Section_List}, one page of
 * the sections and events a camera recorded on its SD card.
 */
public class TimelineDef {

    /** Which part of a camera's timeline to page through. */
    public static class InTimeLineParam {
        public String szDeviveID;
        public long ulChannelID;
        public long llStartTime;
        public long llEndTime;
        public long llLastTime;
        public long llPageSize;
    }

    /** One page of a camera's timeline. */
    public static class OutTimeLineParam {
        public String szDeviveID;
        public String szDownloadServer;
        public long llStartTime;
        public long llEndTime;
        public long llPageSize;
        public boolean bHasMore;
        public EventInfo[] eventInfo;
        public SectionInfo[] sectionInfo;
    }

    /** A recorded event. */
    public static class EventInfo {
        public long llStartTime;
        public long llEndTime;
        public long lStatus;
        public String szCKey;
        public String szDownloadServer;
        public String szEventId;
        public String szName;
        public String szPersonId;
        public String szTag;
        public String szType;
        public ThumbnailInfo[] thumbnailInfo;
    }

    /** A recorded section. */
    public static class SectionInfo {
        public long llStartTime;
        public long llEndTime;
        public String szSectionId;
    }

    /** A thumbnail of an event. */
    public static class ThumbnailInfo {
        public String szFileId;
        public String szSize;
        public String szThumbnailID;
    }
}
