/*
 * Plain mutable holder with public fields and no behaviour. RestartThread fills it and hands lists
 * of it to an ActivityHandler.
 */
package com.arcsoft.privarex.account;

/**
 * One file of a camera's cloud list as a {@link RestartThread} reads it. Times are epoch
 * milliseconds; the duration is whole seconds and the item id a number, both as text.
 */
public class AppContext {
    /** 1 for a recorded file. */
    public int type;
    /** The file type: 100 event video, 200 alarm clip or photo. */
    public int subType;
    public String fileName;
    public String fileId;
    /**
     * RestartThread sets this to the same event id text as fileId.
     */
    public String itemId;
    public String fileUrl;
    public String thumbnailUrl;
    /** Where the file lies in the cloud, when the cloud names it. */
    public String filePath;
    public long startTime;
    public long eventTime;
    public String duration;
    public String extra;
}
