package com.arcsoft.coreapi.sdk;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Not a class of the maker's SDK: what the cameras upload to the in-memory cloud
 * ({@link CloudStore}), in place of the maker's storage servers. A camera (through the camera
 * stand-in's entry) uploads recordings, each a section from a start to an end time, an event where
 * it has an event type, with the video and its preview picture, and timed snapshots. The SDK
 * stand-ins and {@link MediaServer} answer from them. Callers hold the lock of {@link CloudStore}.
 */
public final class CloudMedia {

    /** A recorded section a camera uploaded; an event when it has a type. Times in epoch ms. */
    public static final class Recording {
        public final long id;
        public final CloudStore.Device device;
        public final long start;
        public final long end;
        /** The event type ("1" motion, "2" sound, "3" face, ...), or null for a plain section. */
        public final String eventType;
        public String name;
        final byte[] video;
        final byte[] preview;

        Recording(CloudStore.Device device, long start, long end, String eventType, byte[] video, byte[] preview) {
            this.id = CloudStore.nextId();
            this.device = device;
            this.start = start;
            this.end = end;
            this.eventType = eventType;
            this.video = video;
            this.preview = preview;
        }
    }

    /** A picture a camera took at a time (epoch ms) and uploaded. */
    public static final class Snapshot {
        public final long id;
        public final CloudStore.Device device;
        public final long time;
        public String name;
        final byte[] picture;

        Snapshot(CloudStore.Device device, long time, String name, byte[] picture) {
            this.id = CloudStore.nextId();
            this.device = device;
            this.time = time;
            this.name = name;
            this.picture = picture;
        }
    }

    /** Recordings of all cameras, in upload order. */
    static final List<Recording> recordings = new ArrayList<Recording>();
    static final List<Snapshot> snapshots = new ArrayList<Snapshot>();
    /** The account files that saving a range of a camera's recording made, by file id. */
    static final Map<String, Saved> saved = new HashMap<String, Saved>();

    /** A range of a camera's recording kept as an account file. */
    static final class Saved {
        final CloudStore.Account account;
        final CloudStore.StoredFile file;
        final CloudStore.Device device;
        final long start;
        final long end;

        Saved(CloudStore.Account account, CloudStore.StoredFile file, CloudStore.Device device, long start, long end) {
            this.account = account;
            this.file = file;
            this.device = device;
            this.start = start;
            this.end = end;
        }
    }

    private CloudMedia() {
    }

    /**
     * A camera uploads a recording. A camera bound to no account uploads nowhere.
     *
     * @return the recording's id, or -1
     */
    public static long upload(String srcId, long start, long end, String eventType, byte[] video, byte[] preview) {
        synchronized (CloudStore.class) {
            CloudStore.Device device = CloudStore.device(srcId);
            if (device == null) {
                return -1;
            }
            Recording recording = new Recording(device, start, end, eventType, video, preview);
            recording.name = device.did + "_" + start + ".mp4";
            recordings.add(recording);
            return recording.id;
        }
    }

    /**
     * A camera uploads a snapshot. A camera bound to no account uploads nowhere.
     *
     * @return the snapshot's id, or -1
     */
    public static long uploadSnapshot(String srcId, long time, byte[] picture) {
        synchronized (CloudStore.class) {
            CloudStore.Device device = CloudStore.device(srcId);
            if (device == null) {
                return -1;
            }
            Snapshot snapshot = new Snapshot(device, time, device.did + "_" + time + ".jpg", picture);
            snapshots.add(snapshot);
            return snapshot.id;
        }
    }

    /** The recordings of a camera, newest first. */
    static List<Recording> of(CloudStore.Device device) {
        List<Recording> list = new ArrayList<Recording>();
        for (Recording recording : recordings) {
            if (recording.device == device) {
                int i = 0;
                while (i < list.size() && list.get(i).start >= recording.start) {
                    i++;
                }
                list.add(i, recording);
            }
        }
        return list;
    }

    static Recording recording(String id) {
        for (Recording recording : recordings) {
            if (String.valueOf(recording.id).equals(id)) {
                return recording;
            }
        }
        return null;
    }

    static Snapshot snapshot(String id) {
        for (Snapshot snapshot : snapshots) {
            if (String.valueOf(snapshot.id).equals(id)) {
                return snapshot;
            }
        }
        return null;
    }

    /** The recording of a camera covering a time, or null. */
    static Recording at(CloudStore.Device device, long time) {
        for (Recording recording : of(device)) {
            if (recording.start <= time && time <= recording.end) {
                return recording;
            }
        }
        return null;
    }

    /** The video of a camera's recordings that overlap a range, oldest first, joined. */
    static byte[] videoOf(CloudStore.Device device, long start, long end) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        List<Recording> list = of(device);
        for (int i = list.size() - 1; i >= 0; i--) {
            Recording recording = list.get(i);
            if (recording.start < end && start < recording.end && recording.video != null) {
                out.write(recording.video, 0, recording.video.length);
            }
        }
        return out.toByteArray();
    }

    /** Removes the account's camera's recording with that id; false when it names none. */
    static boolean remove(CloudStore.Account account, String id) {
        Recording recording = recording(id);
        if (recording == null || !CloudStore.canSee(account, recording.device)) {
            return false;
        }
        return recordings.remove(recording);
    }

    /** The saved range with that file id, while its account still keeps the file, or null. */
    static Saved saved(String id) {
        Saved kept = id == null ? null : saved.get(id);
        return kept != null && kept.account.files.get(id) == kept.file ? kept : null;
    }

    /**
     * The camera's latest picture, the one taken last: a snapshot (at its time) or the preview of
     * a recording (at its start); null when it took none or is bound to no account.
     */
    public static byte[] latestPicture(String srcId) {
        synchronized (CloudStore.class) {
            CloudStore.Device device = CloudStore.device(srcId);
            long taken = Long.MIN_VALUE;
            byte[] picture = null;
            for (Recording recording : recordings) {
                if (recording.device == device && recording.preview != null && recording.start >= taken) {
                    taken = recording.start;
                    picture = recording.preview;
                }
            }
            for (Snapshot snapshot : snapshots) {
                if (snapshot.device == device && snapshot.time >= taken) {
                    taken = snapshot.time;
                    picture = snapshot.picture;
                }
            }
            return picture;
        }
    }

    /** The preview picture of the camera's recording covering a time (epoch ms), or null. */
    public static byte[] previewAt(String srcId, long time) {
        synchronized (CloudStore.class) {
            CloudStore.Device device = CloudStore.device(srcId);
            Recording recording = device == null ? null : at(device, time);
            return recording == null ? null : recording.preview;
        }
    }

    /** The newest preview picture of a camera, or null. */
    public static byte[] latestPreview(CloudStore.Device device) {
        for (Recording recording : of(device)) {
            if (recording.preview != null) {
                return recording.preview;
            }
        }
        return null;
    }
}
