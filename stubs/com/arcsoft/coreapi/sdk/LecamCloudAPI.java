package com.arcsoft.coreapi.sdk;

/**
 * Stands in for the maker's {@code com.arcsoft.coreapi.sdk.LecamCloudAPI}, the Java side of the
 * native cloud timeline and sharing SDK (libcorecloudsdk), which cannot run here. It answers from
 * the in-memory {@link CloudStore}. Recordings reach the real cloud from the cameras themselves and
 * no camera reaches this one, so a timeline holds no sections and there is no recorded file to
 * share.
 */
public class LecamCloudAPI {

    private static LecamCloudAPI instance;

    public static synchronized LecamCloudAPI getInstance() {
        if (instance == null) {
            instance = new LecamCloudAPI();
        }
        return instance;
    }

    /**
     * Gives one page of a camera's timeline: the requested range with no sections and no more
     * pages.
     *
     * @return 0, {@link CloudStore#ERR_INVALID_TOKEN} or {@link CloudStore#ERR_NOT_FOUND} (the
     *         account cannot see that camera)
     */
    public int getTimeLineSectionList(LecamCloudDef.InTimeLineParam in,
            LecamCloudDef.OutTimeLineParam out, String server) {
        synchronized (CloudStore.class) {
            if (CloudStore.bySession() == null) {
                return CloudStore.ERR_INVALID_TOKEN;
            }
            if (CoreCloudAPI.findVisibleDevice(in.szDeviveID) == null) {
                return CloudStore.ERR_NOT_FOUND;
            }
        }
        out.szDeviveID = in.szDeviveID;
        out.llStartTime = in.llStartTime;
        out.llEndTime = in.llEndTime;
        out.llPageSize = in.llPageSize;
        out.bHasMore = false;
        out.eventInfo = new LecamCloudDef.EventInfo[0];
        out.sectionInfo = new LecamCloudDef.SectionInfo[0];
        return CloudStore.OK;
    }

    /**
     * Gives how much cloud recording time a camera uses and may use. No camera records into this
     * cloud and no recording plan is paid here, so both are 0.
     *
     * @return 0, {@link CloudStore#ERR_INVALID_TOKEN} or {@link CloudStore#ERR_NOT_FOUND} (the
     *         account cannot see that camera)
     */
    public int getClipStorage(String deviceId, LecamCloudDef.UserStorageInfo info, String server) {
        synchronized (CloudStore.class) {
            if (CloudStore.bySession() == null) {
                return CloudStore.ERR_INVALID_TOKEN;
            }
            if (CoreCloudAPI.findVisibleDevice(deviceId) == null) {
                return CloudStore.ERR_NOT_FOUND;
            }
        }
        info.szDeviceId = deviceId;
        info.llMaxStorageTime = 0L;
        info.llUsedStorageTime = 0L;
        return CloudStore.OK;
    }

    /**
     * Saves a range of a camera's recording as a file of the account (in the cloud, or on the
     * camera's NAS when toCloud is false), under the file name; its item id goes to itemIds[0].
     * No camera records into this cloud, so there is no recording in any range to save.
     *
     * @return {@link CloudStore#ERR_FILE_NOT_FOUND}, {@link CloudStore#ERR_INVALID_TOKEN} or
     *         {@link CloudStore#ERR_NOT_FOUND} (the account cannot see that camera)
     */
    public int timelineSaveFile(String deviceId, long startTime, long endTime, String fileName,
            boolean toCloud, long[] itemIds, String server) {
        synchronized (CloudStore.class) {
            if (CloudStore.bySession() == null) {
                return CloudStore.ERR_INVALID_TOKEN;
            }
            if (CoreCloudAPI.findVisibleDevice(deviceId) == null) {
                return CloudStore.ERR_NOT_FOUND;
            }
        }
        return CloudStore.ERR_FILE_NOT_FOUND;
    }

    /**
     * Makes share links for a recorded file; there is none here (see the class comment).
     *
     * @return null
     */
    public String[] timelineShareFile(LecamCloudDef.ShareFileInParam param, String server) {
        return null;
    }

    /**
     * Posts a recorded file to a social site; there is none here (see the class comment).
     *
     * @return {@link CloudStore#ERR_FILE_NOT_FOUND}
     */
    public int timelineShareSns(LecamCloudDef.SnsInParam in, LecamCloudDef.SnsOutParam out,
            String shareToken) {
        return CloudStore.ERR_FILE_NOT_FOUND;
    }
}
