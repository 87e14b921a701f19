package com.arcsoft.coreapi.sdk;

/**
 * Stands in for the maker's {@code com.arcsoft.coreapi.sdk.CoreCloudDef} (cloud account and storage
 * SDK, native libcorecloudsdk): the parameter and result structs that {@link CoreCloudAPI} takes and
 * fills, with the fields the app reads and writes.
 */
public class CoreCloudDef {

    /** Settings given to {@link CoreCloudAPI#init}. */
    public static class CoreCloudParam {
        public String szAppKey;
        public String szAppSecret;
        public String szAuthServer;
        public int eChannelId;
        public String szDeviceName;
        public String szDeviceID;
    }

    /** Credentials for {@link CoreCloudAPI#login}: an e-mail or phone number, or a unified id. */
    public static class CoreLoginParam {
        public String szEmail;
        public String szUnifiedId;
        public String szPassword;
    }

    /** The signed-in account that {@link CoreCloudAPI#login} fills in. */
    public static class CoreAccountInfo {
        public String szEmail;
        public String szMobile;
        public String szToken;
        public String szUnifiedId;
        public String szUserName;
        public String szProductID;
        public String szAndmuToken;
        public long ulUserID;
        public int nSubscribe;
        public String ulVipnum;
        public String ulPersonTag;
    }

    /** The account behind an access token, filled in by {@link CoreCloudAPI#accessToken}. */
    public static class CoreAccessTokenResultParam {
        public String szEmail;
        public String szMobile;
        public String szUnifiedId;
        public String szUserName;
        public String szAndmuToken;
        public long ulProductID;
        public long ulUserID;
        public int nSubscribe;
        public String ulVipnum;
        public String ulPersonTag;
    }

    /** The VIP state that the app's VIP query hands to its callback. */
    public static class CoreVipManagementParam {
    }

    /** A phone number and the check code sent to it, for {@link CoreCloudAPI#verifyCheckCode}. */
    public static class CoreVerifyParam {
        public String szMobile;
        public String szCheckCode;
        public int szType;
    }

    /** A phone number and its check code, for {@link CoreCloudAPI#bindMobile}. */
    public static class CoreBindParam {
        public String szMobile;
        public String szCheckCode;
    }

    /** The file to create, for {@link CoreCloudAPI#preupload}. */
    public static class CorePreuploadParam {
        public String szRemotePath;
        public int dwBlocks;
        /** 1 replaces a file that stands at the same remote path. */
        public int eOverWriteType;
        public boolean bIsHidden;
        public int dwFileType;
        public long ulFileLength;
    }

    /** One block of a local file to upload, for {@link CoreCloudAPI#createUploadSession}. */
    public static class CoreUploadParam {
        public String szLocalPath;
        public long ulBlockIndex;
        public long ulBlockStart;
        public long ulBlockSize;
        public String szUploadServer;
        public String szUUID;
        /** Set by {@link CoreCloudAPI#preupload}: the file that the block goes to. */
        String fileId;
    }

    /** A stored file. */
    public static class CoreFileInfo {
        public String szFileID;
        public String szName;
        public String szPathRemote;
        public int dwFileType;
        public int lVersion;
    }

    /** Which folder {@link CoreCloudAPI#getFileList} lists. */
    public static class CoreGetFileListParam {
        /** A folder id, "0" for the root folder. */
        public String szParentFileID;
        public boolean bHidden;
        public boolean bRecursion;
    }

    /** The answer of {@link CoreCloudAPI#getFileList}; pFileInfo is null when the call failed. */
    public static class CoreFileListResult {
        public CoreFileInfo[] pFileInfo;
    }

    /** A thumbnail of a recorded event. */
    public static class ThumbnailInfo {
        public String szFileId;
        public String szSize;
        public String szThumbnailID;
    }
}
