package com.arcsoft.homelink.video;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.arcsoft.engine.data.RecordingInfo;
import com.arcsoft.homelink.db.ClipDbHelper;
import com.arcsoft.homelink.entity.RecordVideoInfo;

/**
 * Stands in for the maker's {@code com.arcsoft.homelink.video.LoadVideoProcessor} (HomeLink SDK):
 * puts the clips of one loaded batch of a camera's cloud list into the clip store and tells the
 * app's screens about it by broadcast ("&lt;package&gt;.videochanged", ".videocompleted" and, when a
 * clip newer than the load's start time came in, ".checknew"), each with the camera's id under
 * "&lt;package&gt;.devid".
 */
public class LoadVideoProcessor {
    private final Context context;
    private final String deviceId;
    /** Epoch milliseconds; a clip from this time on counts as new. */
    private final long startTime;
    private boolean foundNew = false;

    public LoadVideoProcessor(Context context, String deviceId, long startTime) {
        this.context = context;
        this.deviceId = deviceId;
        this.startTime = startTime;
    }

    /**
     * Stores item, when there is one. notify tells the screens that the list changed, completed
     * that the load is over; a clip newer than the start time is looked for only with
     * checkNew.
     */
    public void process(RecordingInfo item, boolean notify, boolean completed, boolean checkNew) {
        if (item != null) {
            ClipDbHelper.insertClip(context, toClip(item));
            if (checkNew && item.eventTime * 1000L >= startTime) {
                foundNew = true;
            }
        }
        if (completed) {
            if (foundNew) {
                send("checknew");
            }
            send("videocompleted");
        } else if (notify) {
            send("videochanged");
        }
    }

    private void send(String action) {
        String prefix = context.getPackageName() + ".";
        Intent intent = new Intent(prefix + action);
        intent.putExtra(prefix + "devid", deviceId);
        context.sendBroadcast(intent);
    }

    private static RecordVideoInfo toClip(RecordingInfo item) {
        RecordVideoInfo clip = new RecordVideoInfo();
        clip.setClipId(item.itemId);
        clip.setFileId(item.fileId);
        clip.setName(item.fileName);
        String title = item.title;
        if (title == null && item.fileName != null) {
            int dot = item.fileName.lastIndexOf('.');
            title = dot > 0 ? item.fileName.substring(0, dot) : item.fileName;
        }
        clip.setTitle(title);
        clip.setSourceId(item.sourceName);
        clip.setDeviceId(item.deviceId);
        clip.setServerName(item.serverName);
        clip.setPath(item.fileUrl);
        clip.setThumbPath(item.thumbnailUrl);
        if (item.fileUrl != null) {
            Uri uri = Uri.parse(item.fileUrl);
            if (uri.getScheme() != null && uri.getEncodedAuthority() != null) {
                clip.setDownloadServer(uri.getScheme() + "://" + uri.getEncodedAuthority());
            }
        }
        clip.setType(item.voxType);
        clip.setFileType(item.subType);
        long start = item.eventTime;
        try {
            start = Long.parseLong(item.startTime);
        } catch (NumberFormatException e) {
            // no start time given: the event time stands for it
        }
        clip.setStartTime(start);
        clip.setDuration(item.duration * 1000L);
        clip.setTimeZone(item.timeZone);
        return clip;
    }
}
