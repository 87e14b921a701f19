package com.arcsoft.homelink.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.arcsoft.homelink.database.Column;
import com.arcsoft.homelink.database.Entry;
import com.arcsoft.homelink.database.EntrySchema;
import com.arcsoft.homelink.database.Table;

/**
 * Stands in for the maker's {@code com.arcsoft.homelink.entity.RecordVideoInfo} (HomeLink SDK): one
 * recorded clip of a camera as the clip store keeps it, a row of its "clips" table. Times are epoch
 * seconds, the duration is in milliseconds.
 */
@Table("clips")
public class RecordVideoInfo extends Entry implements Parcelable {

    public static final EntrySchema SCHEMA = new EntrySchema(RecordVideoInfo.class);

    /** The clip's item id in the cloud. */
    @Column("clip_id")
    long clipId;

    /** The clip's file id in the cloud. */
    @Column("file_id")
    String fileId;

    /** The file name, with its extension. */
    @Column("name")
    String name;

    /** The title the player shows. */
    @Column("title")
    String title;

    /** Where the clip comes from, for example "ArcSoftCloud". */
    @Column("source_id")
    String sourceId;

    /** The source id of the camera that recorded the clip. */
    @Column("device_id")
    String deviceId;

    /** The camera's name, when the cloud gives it; the stand-in cloud gives none. */
    @Column("camera_name")
    String cameraName;

    @Column("server_name")
    String serverName;

    /** The server the clip is downloaded and played from. */
    @Column("download_server")
    String downloadServer;

    /** The URL the clip plays from, or a local file once it has been edited. */
    @Column("path")
    String path;

    /** The URL of the clip's thumbnail. */
    @Column("thumb_path")
    String thumbPath;

    /** The record mode: 1 manual, 2 event, 3 schedule, 4 alarm or photo. */
    @Column("type")
    int type;

    /** The file type: 100 event video, 200 alarm clip or photo. */
    @Column("file_type")
    int fileType;

    @Column("start_time")
    long startTime;

    @Column("duration")
    long duration;

    @Column("time_zone")
    String timeZone;

    /** The second id the cloud removes the clip by; the stand-in cloud sets none, so it stays 0. */
    @Column("expire_time")
    long expireTime;

    /** Where the clip was recorded, when the cloud gives it; the stand-in cloud gives none. */
    @Column("location")
    String location;

    @Column("state")
    int state;

    @Column("progress")
    int progress;

    public RecordVideoInfo() {
    }

    public long getClipId() {
        return clipId;
    }

    public void setClipId(long clipId) {
        this.clipId = clipId;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getCameraName() {
        return cameraName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getDownloadServer() {
        return downloadServer;
    }

    public void setDownloadServer(String downloadServer) {
        this.downloadServer = downloadServer;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public String getLocation() {
        return location;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(id);
        out.writeLong(clipId);
        out.writeString(fileId);
        out.writeString(name);
        out.writeString(title);
        out.writeString(sourceId);
        out.writeString(deviceId);
        out.writeString(cameraName);
        out.writeString(serverName);
        out.writeString(downloadServer);
        out.writeString(path);
        out.writeString(thumbPath);
        out.writeInt(type);
        out.writeInt(fileType);
        out.writeLong(startTime);
        out.writeLong(duration);
        out.writeString(timeZone);
        out.writeLong(expireTime);
        out.writeString(location);
        out.writeInt(state);
        out.writeInt(progress);
    }

    public static final Parcelable.Creator<RecordVideoInfo> CREATOR = new Parcelable.Creator<RecordVideoInfo>() {
        @Override
        public RecordVideoInfo createFromParcel(Parcel in) {
            RecordVideoInfo info = new RecordVideoInfo();
            info.id = in.readLong();
            info.clipId = in.readLong();
            info.fileId = in.readString();
            info.name = in.readString();
            info.title = in.readString();
            info.sourceId = in.readString();
            info.deviceId = in.readString();
            info.cameraName = in.readString();
            info.serverName = in.readString();
            info.downloadServer = in.readString();
            info.path = in.readString();
            info.thumbPath = in.readString();
            info.type = in.readInt();
            info.fileType = in.readInt();
            info.startTime = in.readLong();
            info.duration = in.readLong();
            info.timeZone = in.readString();
            info.expireTime = in.readLong();
            info.location = in.readString();
            info.state = in.readInt();
            info.progress = in.readInt();
            return info;
        }

        @Override
        public RecordVideoInfo[] newArray(int size) {
            return new RecordVideoInfo[size];
        }
    };
}
