/*
 * A plain holder of public fields with no behaviour; whoever fills it decides which fields are
 * set, so any field may be null or zero.
 */
package com.arcsoft.engine.data;

/**
 * A recorded clip as the app hands it to the clip store: what the cloud listed for it, or what a
 * saved event range is to become. Times are epoch seconds, the duration whole seconds.
 */
public class RecordingInfo {
    /** The file name, with its extension. */
    public String fileName;
    public String title;
    /**
     * fileId and itemId are separate identifiers, and only itemId uses -1 to mark an unsaved clip.
     */
    public String fileId;
    /** The cloud item id; -1 while the clip is not saved yet. */
    public long itemId;
    /** The address the clip plays from. */
    public String fileUrl;
    public String thumbnailUrl;
    /** Where the file lies in the cloud, when the cloud names it. */
    public String filePath;
    /** The source id of the camera. */
    public String deviceId;
    /** The record mode: 1 manual, 2 event, 3 schedule, 4 alarm or photo. */
    public int voxType;
    /** The file type: 100 event video, 200 alarm clip or photo. */
    public int subType;
    public String sourceName;
    public String serverName;
    public String providerName;
    public String timeZone;
    /**
     * startTime and createTimeText are text whose format this class does not fix, beside the
     * numeric eventTime and createTime.
     */
    public String startTime;
    public long eventTime;
    public int duration;
    public long createTime;
    public String createTimeText;
    public String extra;
}
