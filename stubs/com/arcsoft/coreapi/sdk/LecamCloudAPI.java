package com.arcsoft.coreapi.sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stands in for the maker's {@code com.arcsoft.coreapi.sdk.LecamCloudAPI}, the Java side of the
 * native cloud timeline and sharing SDK (libcorecloudsdk), which cannot run here. It answers from
 * the in-memory {@link CloudStore}, from the recordings the cameras uploaded to it
 * ({@link CloudMedia}) and from the plans the {@link BackOffice} gave them; its download server is
 * the {@link MediaServer} on this machine.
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
     * Gives one page of a camera's timeline: its sections, and its events (the sections that have
     * an event type, and the ranges the account saved as files, of type "100"), that start in the
     * requested range before llLastTime, newest first, at most llPageSize of each; bHasMore while
     * more remain.
     *
     * @return 0, {@link CloudStore#ERR_INVALID_TOKEN} or {@link CloudStore#ERR_NOT_FOUND} (the
     *         account cannot see that camera)
     */
    public int getTimeLineSectionList(LecamCloudDef.InTimeLineParam in,
            LecamCloudDef.OutTimeLineParam out, String server) {
        List<LecamCloudDef.SectionInfo> sections = new ArrayList<LecamCloudDef.SectionInfo>();
        List<LecamCloudDef.EventInfo> events = new ArrayList<LecamCloudDef.EventInfo>();
        boolean more = false;
        synchronized (CloudStore.class) {
            if (CloudStore.bySession() == null) {
                return CloudStore.ERR_INVALID_TOKEN;
            }
            CloudStore.Device device = CoreCloudAPI.findVisibleDevice(in.szDeviveID);
            if (device == null) {
                return CloudStore.ERR_NOT_FOUND;
            }
            for (CloudMedia.Recording recording : CloudMedia.of(device)) {
                if (recording.start < in.llStartTime || recording.start > in.llEndTime
                        || recording.start >= in.llLastTime) {
                    continue;
                }
                if (sections.size() < in.llPageSize) {
                    LecamCloudDef.SectionInfo section = new LecamCloudDef.SectionInfo();
                    section.llStartTime = recording.start;
                    section.llEndTime = recording.end;
                    section.szSectionId = String.valueOf(recording.id);
                    sections.add(section);
                } else {
                    more = true;
                }
                if (recording.eventType != null) {
                    events.add(toEvent(recording.id, recording.start, recording.end, recording.name,
                            recording.eventType));
                }
            }
            for (CloudMedia.Saved kept : CloudMedia.saved.values()) {
                if (kept.device == device && kept == CloudMedia.saved(kept.file.id)
                        && kept.account == CloudStore.bySession() && kept.start >= in.llStartTime
                        && kept.start <= in.llEndTime && kept.start < in.llLastTime) {
                    events.add(toEvent(Long.parseLong(kept.file.id), kept.start, kept.end, kept.file.getName(), "100"));
                }
            }
        }
        Collections.sort(events, new Comparator<LecamCloudDef.EventInfo>() {
            @Override
            public int compare(LecamCloudDef.EventInfo a, LecamCloudDef.EventInfo b) {
                return Long.compare(b.llStartTime, a.llStartTime);
            }
        });
        if (events.size() > in.llPageSize) {
            more = true;
            events = events.subList(0, (int) in.llPageSize);
        }
        out.szDeviveID = in.szDeviveID;
        out.szDownloadServer = MediaServer.address();
        out.llStartTime = in.llStartTime;
        out.llEndTime = in.llEndTime;
        out.llPageSize = in.llPageSize;
        out.bHasMore = more;
        out.eventInfo = events.toArray(new LecamCloudDef.EventInfo[events.size()]);
        out.sectionInfo = sections.toArray(new LecamCloudDef.SectionInfo[sections.size()]);
        return CloudStore.OK;
    }

    private static LecamCloudDef.EventInfo toEvent(long id, long start, long end, String name, String type) {
        LecamCloudDef.EventInfo event = new LecamCloudDef.EventInfo();
        event.llStartTime = start;
        event.llEndTime = end;
        event.szEventId = String.valueOf(id);
        event.szCKey = String.valueOf(id);
        event.szName = name;
        event.szType = type;
        event.szDownloadServer = MediaServer.address();
        event.thumbnailInfo = new CoreCloudDef.ThumbnailInfo[0];
        return event;
    }

    /**
     * Gives how much cloud recording time (seconds) a camera uses, the sum of its recordings, and
     * may use: the cloud storage time of the plan the back office gave it while that is in force,
     * else 0.
     *
     * @return 0, {@link CloudStore#ERR_INVALID_TOKEN} or {@link CloudStore#ERR_NOT_FOUND} (the
     *         account cannot see that camera)
     */
    public int getClipStorage(String deviceId, LecamCloudDef.UserStorageInfo info, String server) {
        long used = 0L;
        long max = 0L;
        synchronized (CloudStore.class) {
            if (CloudStore.bySession() == null) {
                return CloudStore.ERR_INVALID_TOKEN;
            }
            CloudStore.Device device = CoreCloudAPI.findVisibleDevice(deviceId);
            if (device == null) {
                return CloudStore.ERR_NOT_FOUND;
            }
            for (CloudMedia.Recording recording : CloudMedia.of(device)) {
                used += (recording.end - recording.start) / 1000L;
            }
            BackOffice.Plan plan = BackOffice.plan(device);
            if (plan != null && plan.end > System.currentTimeMillis()) {
                max = plan.service.iCloudStorageTime;
            }
        }
        info.szDeviceId = deviceId;
        info.llMaxStorageTime = max;
        info.llUsedStorageTime = used;
        return CloudStore.OK;
    }

    /**
     * Saves a range of a camera's recording as a file of the account (in the cloud, or on the
     * camera's NAS when toCloud is false), under the file name; its item id goes to itemIds[0].
     * Both keep it in the account's files here.
     *
     * @return 0, {@link CloudStore#ERR_FILE_NOT_FOUND} (nothing recorded in the range),
     *         {@link CloudStore#ERR_INVALID_TOKEN} or {@link CloudStore#ERR_NOT_FOUND} (the account
     *         cannot see that camera)
     */
    public int timelineSaveFile(String deviceId, long startTime, long endTime, String fileName,
            boolean toCloud, long[] itemIds, String server) {
        synchronized (CloudStore.class) {
            if (CloudStore.bySession() == null) {
                return CloudStore.ERR_INVALID_TOKEN;
            }
            CloudStore.Device device = CoreCloudAPI.findVisibleDevice(deviceId);
            if (device == null) {
                return CloudStore.ERR_NOT_FOUND;
            }
            byte[] video = CloudMedia.videoOf(device, startTime, endTime);
            if (video.length == 0) {
                return CloudStore.ERR_FILE_NOT_FOUND;
            }
            CloudStore.Account account = CloudStore.bySession();
            CloudStore.StoredFile file = new CloudStore.StoredFile(String.valueOf(CloudStore.nextId()),
                    "/timeline/" + fileName, false, 100);
            file.data = video;
            file.version = 1;
            account.files.put(file.id, file);
            CloudMedia.saved.put(file.id, new CloudMedia.Saved(account, file, device, startTime, endTime));
            itemIds[0] = Long.parseLong(file.id);
            return CloudStore.OK;
        }
    }

    /**
     * Makes the share link of a file that saving a range kept for the signed-in account: its
     * address on the download server.
     *
     * @return the link, or null when the account keeps no such file
     */
    public String[] timelineShareFile(LecamCloudDef.ShareFileInParam param, String server) {
        synchronized (CloudStore.class) {
            CloudMedia.Saved kept = CloudMedia.saved(param.szFileId);
            if (kept == null || kept.account != CloudStore.bySession()) {
                return null;
            }
        }
        return new String[] { MediaServer.address() + "/lecam/v1/file/download?item_id=" + param.szFileId };
    }

    /**
     * Posts a file that saving a range kept to a social site (szTarget) where the signed-in
     * account has that site bound. No call of this cloud binds a site to an account, so none is.
     *
     * @return {@link CloudStore#ERR_FILE_NOT_FOUND} (no such file) or
     *         {@link CloudStore#ERR_FORBIDDEN} (the site is not bound to the account)
     */
    public int timelineShareSns(LecamCloudDef.SnsInParam in, LecamCloudDef.SnsOutParam out,
            String shareToken) {
        synchronized (CloudStore.class) {
            CloudMedia.Saved kept = CloudMedia.saved(String.valueOf(in.ulFileId));
            return kept == null || kept.account != CloudStore.bySession() ? CloudStore.ERR_FILE_NOT_FOUND
                    : CloudStore.ERR_FORBIDDEN;
        }
    }
}
