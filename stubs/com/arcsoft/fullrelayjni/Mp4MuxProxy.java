package com.arcsoft.fullrelayjni;

import android.graphics.BitmapFactory;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stands in for the maker's MP4 muxer {@code com.arcsoft.fullrelayjni.Mp4MuxProxy}
 * (libmv3_mediarecorder), which writes the frames the player hands it (through the handle from
 * {@link #AM_mp4mux_proxy_getcb}) into an MP4 file in the folder it is given. It keeps each muxer's
 * folder and, while it records, the frames handed to it ({@link #write}): the camera's pictures
 * (JPEG) that the player stand-in shows. Stopping writes them as the video track of an MP4 file
 * (Motion JPEG, one sample a frame, lasting from the start to the stop of the recording) and
 * yields its path; a recording that got no frame yields no file (""). No raw stream is converted.
 */
public class Mp4MuxProxy {

    /** The muxer version shown in the app's debug information: this stand-in's. */
    public static String AM_mp4mux_Get_Version() {
        return "in-memory stand-in";
    }

    /** The muxer proxy version shown in the app's debug information: this stand-in's. */
    public static String AM_mp4mux_proxy_Get_Version() {
        return "in-memory stand-in";
    }


    private static final AtomicLong lastHandle = new AtomicLong();
    /** Open muxers by handle: the folder they record into. */
    private static final Map<Long, String> folders = new ConcurrentHashMap<Long, String>();
    /** Muxers that record, by handle: the frames handed to them so far. */
    private static final Map<Long, List<byte[]>> recordings = new ConcurrentHashMap<Long, List<byte[]>>();
    /** When (uptime ms) each recording started. */
    private static final Map<Long, Long> starts = new ConcurrentHashMap<Long, Long>();

    public long AM_Mp4mux_Proxy_Init(int reserved) {
        long handle = lastHandle.incrementAndGet();
        folders.put(handle, "");
        return handle;
    }

    public void AM_mp4mux_proxy_setlibrary(long handle, String folder) {
        if (folders.containsKey(handle)) {
            folders.put(handle, folder);
        }
    }

    /** The handle the player writes frames to: the muxer's own, or 0 for an unknown muxer. */
    public long AM_mp4mux_proxy_getcb(long handle) {
        return folders.containsKey(handle) ? handle : 0;
    }

    /**
     * Not of the maker's SDK: the player hands the muxer at handle the frame it shows (a JPEG
     * picture); a muxer that does not record drops it.
     */
    public static void write(long handle, byte[] frame) {
        List<byte[]> frames = recordings.get(handle);
        if (frames != null) {
            frames.add(frame);
        }
    }

    /** Where the muxer reports the length recorded so far; the app's own clock shows it here. */
    public void SetTCPBufferCB(TCPBufferCallback callback) {
    }

    public void AM_mp4mux_proxy_startrecord(long handle) {
        if (folders.containsKey(handle)) {
            starts.put(handle, SystemClock.uptimeMillis());
            recordings.put(handle, new CopyOnWriteArrayList<byte[]>());
        }
    }

    /** Writes the frames handed in since the start to an MP4 file in the folder; its path, or "". */
    public String AM_mp4mux_proxy_stoprecord(long handle) {
        List<byte[]> frames = recordings.remove(handle);
        if (frames == null || frames.isEmpty()) {
            return "";
        }
        File file = new File(folders.get(handle),
                new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".mp4");
        try (OutputStream out = new FileOutputStream(file)) {
            writeMp4(out, frames, (int) (SystemClock.uptimeMillis() - starts.get(handle)));
            return file.getAbsolutePath();
        } catch (IOException e) {
            return "";
        }
    }

    public boolean AM_mp4mux_proxy_startraw2mp4(long handle, String inputPath, String outputPath) {
        return false;
    }

    public void AM_mp4mux_proxy_cancelraw2mp4(long handle) {
    }

    public void AM_mp4mux_proxy_uninit(long handle) {
        folders.remove(handle);
        recordings.remove(handle);
        starts.remove(handle);
    }

    /**
     * An MP4 file (ISO base media) of one Motion JPEG video track holding the frames, of duration
     * ms (time scale 1000), the frames spread evenly over it, sized as the first frame.
     */
    private static void writeMp4(OutputStream out, List<byte[]> frames, int duration) throws IOException {
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(frames.get(0), 0, frames.get(0).length, size);
        int[] matrix = { 0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000 };
        int count = frames.size();

        Box ftyp = new Box("ftyp").text("isom").ints(0x200).text("isommp41");
        Box mdat = new Box("mdat");
        Box sizes = new Box("stsz").ints(0, 0, count);
        for (byte[] frame : frames) {
            mdat.data.write(frame);
            sizes.ints(frame.length);
        }
        Box entry = new Box("jpeg").ints(0, 1, 0, 0, 0, 0).shorts(size.outWidth, size.outHeight)
                .ints(0x480000, 0x480000, 0).shorts(1).bytes(new byte[32]).shorts(24, -1);
        Box stbl = new Box("stbl").add(new Box("stsd").ints(0, 1).add(entry))
                .add(new Box("stts").ints(0, 1, count, Math.max(1, duration / count)))
                .add(new Box("stsc").ints(0, 1, 1, count, 1)).add(sizes)
                .add(new Box("stco").ints(0, 1, ftyp.size() + 8));
        Box minf = new Box("minf").add(new Box("vmhd").ints(1, 0, 0))
                .add(new Box("dinf").add(new Box("dref").ints(0, 1).add(new Box("url ").ints(1)))).add(stbl);
        Box mdia = new Box("mdia").add(new Box("mdhd").ints(0, 0, 0, 1000, duration, 0x55c40000))
                .add(new Box("hdlr").ints(0, 0).text("vide").ints(0, 0, 0).text("VideoHandler\0")).add(minf);
        Box tkhd = new Box("tkhd").ints(3, 0, 0, 1, 0, duration, 0, 0, 0, 0).ints(matrix)
                .ints(size.outWidth << 16, size.outHeight << 16);
        Box mvhd = new Box("mvhd").ints(0, 0, 0, 1000, duration, 0x10000, 0x1000000, 0, 0).ints(matrix)
                .ints(0, 0, 0, 0, 0, 0, 2);
        Box moov = new Box("moov").add(mvhd).add(new Box("trak").add(tkhd).add(mdia));
        ftyp.writeTo(out);
        mdat.writeTo(out);
        moov.writeTo(out);
    }

    /** An MP4 box: its type and content, written after its size. */
    private static final class Box {
        final String type;
        final ByteArrayOutputStream data = new ByteArrayOutputStream();
        final DataOutputStream content = new DataOutputStream(data);

        Box(String type) {
            this.type = type;
        }

        Box ints(int... values) throws IOException {
            for (int value : values) {
                content.writeInt(value);
            }
            return this;
        }

        Box shorts(int... values) throws IOException {
            for (int value : values) {
                content.writeShort(value);
            }
            return this;
        }

        Box text(String text) throws IOException {
            content.writeBytes(text);
            return this;
        }

        Box bytes(byte[] bytes) throws IOException {
            content.write(bytes);
            return this;
        }

        Box add(Box box) throws IOException {
            box.writeTo(content);
            return this;
        }

        int size() {
            return 8 + data.size();
        }

        void writeTo(OutputStream out) throws IOException {
            DataOutputStream header = new DataOutputStream(out);
            header.writeInt(size());
            header.writeBytes(type);
            data.writeTo(out);
        }
    }
}
