package com.arcsoft.coreapi.sdk;

/**
 * Stands in for the maker's {@code com.arcsoft.coreapi.sdk.LecamCloudDef} (cloud timeline and
 * sharing SDK, native libcorecloudsdk): the parameter and result structs that {@link LecamCloudAPI}
 * takes and fills, with the fields the app reads and writes.
 */
public class LecamCloudDef {

    /** Which part of a camera's timeline {@link LecamCloudAPI#getTimeLineSectionList} pages through. */
    public static class InTimeLineParam {
        public String szDeviveID;
        public long ulChannelID;
        public long llStartTime;
        public long llEndTime;
        public long llLastTime;
        public long llPageSize;
        public boolean https;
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

    /** A recorded event on the timeline. */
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
        public CoreCloudDef.ThumbnailInfo[] thumbnailInfo;
    }

    /** A recorded section on the timeline. */
    public static class SectionInfo {
        public long llStartTime;
        public long llEndTime;
        public String szSectionId;
    }

    /** How much cloud recording a camera uses and may use. */
    public static class UserStorageInfo {
        public String szDeviceId;
        public long llMaxStorageTime;
        public long llUsedStorageTime;
    }

    /** A recorded file to share by link, for {@link LecamCloudAPI#timelineShareFile}. */
    public static class ShareFileInParam {
        public String szFileId;
        public String szEmail;
        public String szPasscode;
    }

    /** A recorded file to post to a social site, for {@link LecamCloudAPI#timelineShareSns}. */
    public static class SnsInParam {
        public long ulFileId;
        public String szTarget;
        public String szTitle;
        public String szDesc;
        public byte uPrivacy;
    }

    /** The post that {@link LecamCloudAPI#timelineShareSns} made. */
    public static class SnsOutParam {
        public String szShareId;
        public String szURL;
    }
}
