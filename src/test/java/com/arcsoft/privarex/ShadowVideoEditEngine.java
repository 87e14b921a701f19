/*
 * Answers the video-edit engine's native calls in plain Java, so that editing, trimming, adding
 * text and exporting run under Robolectric. Each nested shadow keeps what the app hands its
 * object, and its getters read that state back. Every creator draws its handle from one shared
 * counter. Durations start from movieDuration: a video source's first range comes from it, a
 * clip's length is its main scene's first source range, and a storyboard sums its clips. The
 * player and the exporter reach the storyboard through the object the stream shadow keeps, so a
 * stream must be bound first; until then the player reports no duration and the exporter refuses
 * to start.
 */
package com.arcsoft.privarex;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import evmetia.veenginev4.basicstruct.MDisplayContext;
import evmetia.veenginev4.basicstruct.MFileInfo;
import evmetia.veenginev4.basicstruct.MMediaSourceData;
import evmetia.veenginev4.basicstruct.MPlayerStatus;
import evmetia.veenginev4.basicstruct.MPositionRange;
import evmetia.veenginev4.basicstruct.MProcessData;
import evmetia.veenginev4.basicstruct.MProducerParam;
import evmetia.veenginev4.basicstruct.MSceneSourceInfo;
import evmetia.veenginev4.basicstruct.MStreamParam;
import evmetia.veenginev4.basicstruct.MTextInfo;
import evmetia.veenginev4.clip.MClip;
import evmetia.veenginev4.mediasrc.IGetMediaSrcBindRectCallback;
import evmetia.veenginev4.mediasrc.MMediaSrc;
import evmetia.veenginev4.scene.MScene;
import evmetia.veenginev4.session.ISessionStatusListener;
import evmetia.veenginev4.session.MContext;
import evmetia.veenginev4.session.MPlayerSession;
import evmetia.veenginev4.session.MProducerSession;
import evmetia.veenginev4.session.MStoryboardSession;
import evmetia.veenginev4.stream.MStream;
import evmetia.veenginev4.thumbnail.MThumbnailMgr;
import evmetia.veenginev4.thumbnail.MThumbnailSrcInfo;
import evmetia.veenginev4.veutils.MUtils;
import evmetia.veutils.MRect;

/**
 * The host's stand-in for the maker's native video-edit engine (the libraries behind
 * {@code evmetia}), which is not rebuilt: these shadows answer the natives that editing, trimming,
 * adding text and exporting reach, with plain Java and no frames. They keep what the app puts in
 * (clips, scenes, sources, ranges, properties) and answer from that. A file's duration is read from
 * its MP4 movie header; exporting writes the input file of the storyboard's first clip to the
 * output path and reports the producer stopped at the storyboard's duration. Natives not listed
 * here do nothing (the {@code evmetia} package is instrumented). Registered for every run in
 * robolectric.properties.
 */
public final class ShadowVideoEditEngine {

    /**
     * Shared by all shadows and starting from zero, so the first handle is 1 and every created
     * object gets a distinct handle; the handle arguments are otherwise ignored, since each shadow
     * holds its own state.
     */
    private static final AtomicInteger handles = new AtomicInteger();

    private ShadowVideoEditEngine() {
    }

    /** The duration in ms in the MP4 movie header (mvhd) of the file, or -1 when it has none. */
    static int movieDuration(String path) {
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            // At most the first 1 MiB is read, so a file whose mvhd box lies past that point
            // reports -1.
            byte[] data = new byte[(int) Math.min(file.length(), 1 << 20)];
            file.readFully(data);
            // Starts at 4 because a box's four-byte size comes before its type. The bound keeps
            // the four duration bytes at i+20 to i+23 inside the buffer. Only the first match is
            // used.
            for (int i = 4; i + 24 <= data.length; i++) {
                if (data[i] == 'm' && data[i + 1] == 'v' && data[i + 2] == 'h' && data[i + 3] == 'd') {
                    // version 0: version/flags, creation, modification, timescale, duration
                    long timescale = readInt(data, i + 16);
                    long duration = readInt(data, i + 20);
                    // Converts timescale units to milliseconds; for example, timescale 600 and
                    // duration 6000 give 6000 * 1000 / 600 = 10000 ms. A zero timescale gives -1
                    // instead of a division by zero.
                    return timescale > 0 ? (int) (duration * 1000 / timescale) : -1;
                }
            }
        } catch (IOException e) {
            // no file: no duration
        }
        return -1;
    }

    private static long readInt(byte[] data, int at) {
        // Reads four bytes as an unsigned big-endian number; masking with 0xFF stops sign
        // extension. For example, bytes 00 00 02 58 give 600.
        return ((data[at] & 0xFFL) << 24) | ((data[at + 1] & 0xFFL) << 16) | ((data[at + 2] & 0xFFL) << 8)
                | (data[at + 3] & 0xFFL);
    }

    /** The engine context: keeps the properties set on it. */
    @Implements(MContext.class)
    public static class ShadowMContext {
        /**
         * Keyed by property id; a later set for the same id replaces the earlier value, and an id
         * never set reads as null.
         */
        private final Map<Integer, Object> props = new HashMap<>();

        @Implementation
        protected int nativeCreate(String themePath, String spkPath, String thumbnailPath, String tempPath) {
            return handles.incrementAndGet();
        }

        @Implementation
        protected int nativeSetProp(int handle, int prop, Object value) {
            props.put(prop, value);
            return 0;
        }

        @Implementation
        protected Object nativeGetProp(int handle, int prop) {
            return props.get(prop);
        }
    }

    /** File checks: a file with an MP4 movie header is editable, and its duration is its info. */
    @Implements(MUtils.class)
    public static class ShadowMUtils {
        @Implementation
        protected static MFileInfo nativeGetFileInfo(MContext context, String filePath) {
            // A negative result means no usable header, and null tells the caller there is no
            // info; audio and video share the one duration.
            int duration = movieDuration(filePath);
            if (duration < 0) {
                return null;
            }
            MFileInfo info = new MFileInfo();
            info.mVideoDuration = duration;
            info.mAudioDuration = duration;
            return info;
        }

        @Implementation
        protected static boolean nativeIsFileEditable(MContext context, String filePath, int checkProp) {
            // checkProp is ignored; only whether the header can be read decides.
            return movieDuration(filePath) >= 0;
        }
    }

    /** The storyboard: its clips in order; its duration is the sum of theirs. */
    @Implements(MStoryboardSession.class)
    public static class ShadowMStoryboardSession {
        /**
         * Package-visible; the list order is the play order that nativeGetDuration and
         * nativeGetClipStartPos walk.
         */
        final List<MClip> clips = new ArrayList<>();

        @Implementation
        protected int nativeCreate(MContext context, ISessionStatusListener listener) {
            return handles.incrementAndGet();
        }

        /** The app passes the index to insert at in the second argument. */
        @Implementation
        protected int nativeInsertClip(int handle, MClip clip, int index, boolean needPip) {
            // The index is clamped into range instead of throwing: with two clips, index -1
            // inserts at 0 and index 99 appends at 2.
            clips.add(Math.min(Math.max(index, 0), clips.size()), clip);
            return 0;
        }

        @Implementation
        protected int nativeRemoveClip(int handle, MClip clip) {
            // Removes only the first equal entry and returns 1 when the clip is absent.
            return clips.remove(clip) ? 0 : 1;
        }

        @Implementation
        protected int nativeGetClipCount(int handle) {
            return clips.size();
        }

        @Implementation
        protected MClip nativeGetClip(int handle, int index) {
            // An out-of-range index throws IndexOutOfBoundsException from the list.
            return clips.get(index);
        }

        @Implementation
        protected int nativeGetDuration(int handle) {
            int duration = 0;
            for (MClip clip : clips) {
                // For example, clips of 3000 and 5000 ms give 8000; an empty storyboard gives 0.
                duration += clip.getDuration();
            }
            return duration;
        }

        @Implementation
        protected int nativeGetClipStartPos(int handle, MClip clip) {
            int start = 0;
            // For a clip not in the list, indexOf is -1, so the loop never runs and the start is
            // 0. The third clip after clips of 3000 and 5000 starts at 8000.
            for (int i = 0; i < clips.indexOf(clip); i++) {
                start += clips.get(i).getDuration();
            }
            return start;
        }
    }

    /**
     * A clip: its main scene, whose first source's range is the clip's, the frames laid over it
     * (text frames) by track with their start positions, and its properties.
     */
    @Implements(MClip.class)
    public static class ShadowMClip {
        /**
         * Null until nativeSetMainScene; while null, the clip's duration and range read as 0 or
         * stay untouched.
         */
        private MScene mainScene;
        /**
         * Text frames by track index; each track keeps insertion order, which is the index that
         * remove and get use.
         */
        private final Map<Integer, List<MScene>> frames = new HashMap<>();
        /**
         * Each frame's start position is kept apart from its index, because insertion always
         * appends.
         */
        private final Map<MScene, Integer> frameStarts = new HashMap<>();
        private final Map<Integer, byte[]> props = new HashMap<>();

        @Implementation
        protected int nativeCreate(int version) {
            return handles.incrementAndGet();
        }

        @Implementation
        protected int nativeDestroy(int handle) {
            return 0;
        }

        @Implementation
        protected int nativeSetMainScene(int handle, MScene scene) {
            mainScene = scene;
            return 0;
        }

        @Implementation
        protected MScene nativeGetMainScene(int handle) {
            return mainScene;
        }

        @Implementation
        protected int nativeGetClipType(int handle) {
            return MClip.CLIP_TYPE_SCENE;
        }

        @Implementation
        protected int nativeGetClipDuration(int handle) {
            // Only the range length counts, so trimming a source to mPos 2000, mLen 3000 makes a
            // 3000 ms clip.
            MPositionRange range = mainScene == null ? null : mainScene.getSource(0).getRange();
            return range == null ? 0 : range.mLen;
        }

        @Implementation
        protected int nativeGetRange(int handle, MPositionRange range) {
            MPositionRange own = mainScene == null ? null : mainScene.getSource(0).getRange();
            // The caller's range object is filled in place; without a kept range it is left as
            // passed, and the call still returns 0.
            if (own != null) {
                range.mPos = own.mPos;
                range.mLen = own.mLen;
            }
            return 0;
        }

        private List<MScene> track(int videoIdx) {
            // Creates an empty track on first use, so counting or reading a track never used gives
            // 0 or null rather than failing.
            List<MScene> track = frames.get(videoIdx);
            if (track == null) {
                track = new ArrayList<>();
                frames.put(videoIdx, track);
            }
            return track;
        }

        @Implementation
        protected int nativeInsertVideoFrame(int handle, int videoIdx, MScene scene, int insertPos) {
            // insertPos is kept as the frame's start time, not as a list index; the frame always
            // goes to the end of its track.
            track(videoIdx).add(scene);
            frameStarts.put(scene, insertPos);
            return 0;
        }

        @Implementation
        protected MScene nativeRemoveVideoFrame(int handle, int videoIdx, int index) {
            // An out-of-range index throws; the start position is dropped together with the frame.
            MScene scene = track(videoIdx).remove(index);
            frameStarts.remove(scene);
            return scene;
        }

        @Implementation
        protected int nativeGetVideoFrameCount(int handle, int videoIdx) {
            return track(videoIdx).size();
        }

        @Implementation
        protected MScene nativeGetVideoFrame(int handle, int videoIdx, int index) {
            // Unlike removal, an index outside the track returns null.
            return index >= 0 && index < track(videoIdx).size() ? track(videoIdx).get(index) : null;
        }

        @Implementation
        protected int nativeGetVideoFrameStartPos(int handle, MScene scene) {
            Integer start = frameStarts.get(scene);
            // A scene that was never inserted, or was already removed, starts at 0.
            return start == null ? 0 : start;
        }

        @Implementation
        protected int nativeSetProperty(int handle, int prop, byte[] value) {
            // Keeps a copy, so later changes to the caller's array do not alter the stored value;
            // storing null makes the property read as absent.
            props.put(prop, value == null ? null : value.clone());
            return 0;
        }

        /** Copies the kept value into value and its length into result[0]; 1 when none is kept. */
        @Implementation
        protected int nativeGetProperty(int handle, int prop, byte[] value, int[] result) {
            byte[] kept = props.get(prop);
            if (kept == null) {
                return 1;
            }
            // The copy is cut to the caller's buffer. With 8 bytes kept and a 4-byte buffer, 4
            // bytes are copied and result[0] is 4.
            int length = Math.min(kept.length, value.length);
            System.arraycopy(kept, 0, value, 0, length);
            if (result != null && result.length > 0) {
                result[0] = length;
            }
            return 0;
        }
    }

    /**
     * A scene: its type, template and sources by slot. Every template here has one slot (a main
     * scene's clip, a text frame's text); a text frame's holds empty white text over the whole
     * frame until the app sets its source.
     */
    @Implements(MScene.class)
    public static class ShadowMScene {
        private int type;
        private String template;
        private final Map<Integer, MMediaSrc> sources = new HashMap<>();
        /**
         * -1 until nativeSetDuration is called; nothing here derives a scene's duration from its
         * sources.
         */
        private int duration = -1;

        @Implementation
        protected int nativeCreate(int type, String templateName) {
            this.type = type;
            this.template = templateName;
            // Only text frames get a source at creation. Other scenes have no source in slot 0
            // until the app sets one.
            if (type == MScene.TYPE_TEXTFRAME) {
                MTextInfo text = new MTextInfo();
                text.mRegion = new MRect(0, 0, 10000, 10000);
                text.mColor = 0xFFFFFFFF;
                text.mText = "";
                MMediaSourceData data = new MMediaSourceData();
                data.mDataType = MMediaSrc.DATA_TYPE_TEXT;
                data.mSource = text;
                MMediaSrc source = new MMediaSrc();
                try {
                    source.init(data);
                } catch (Exception e) {
                    // init declares a checked exception, and nativeCreate cannot throw it, so it
                    // is rethrown unchecked.
                    throw new IllegalStateException(e);
                }
                sources.put(0, source);
            }
            return handles.incrementAndGet();
        }

        @Implementation
        protected int nativeDestroy(int handle) {
            return 0;
        }

        @Implementation
        protected String nativeGetTemplate(int handle) {
            return template;
        }

        @Implementation
        protected int nativeGetSourceCount(int handle) {
            // Always 1, whatever slots have been set; nativeSetSource accepts any index without
            // checking it against this count.
            return 1;
        }

        @Implementation
        protected int nativeSetSource(int handle, int index, MMediaSrc src) {
            sources.put(index, src);
            return 0;
        }

        @Implementation
        protected MMediaSrc nativeGetSource(int handle, int index) {
            return sources.get(index);
        }

        @Implementation
        protected int nativeDeleteSource(int handle, int index) {
            sources.remove(index);
            return 0;
        }

        @Implementation
        protected MSceneSourceInfo nativeGetSourceInfo(int handle, int index) {
            MSceneSourceInfo info = new MSceneSourceInfo();
            // The region is always the full frame; mTextInfo is filled only when the source in
            // that slot holds MTextInfo, and stays unset otherwise.
            info.mRegion = new MRect(0, 0, 10000, 10000);
            MMediaSrc source = sources.get(index);
            Object data = source == null ? null : source.getSource().mSource;
            if (data instanceof MTextInfo) {
                info.mTextInfo = (MTextInfo) data;
            }
            return info;
        }

        @Implementation
        protected int nativeSetDuration(int handle, int duration) {
            this.duration = duration;
            return 0;
        }

        @Implementation
        protected int nativeGetDuration(int handle) {
            return duration;
        }
    }

    /**
     * A media source: its data and its properties. A video file's range is the whole file until
     * the app sets one; its type is the data's.
     */
    @Implements(MMediaSrc.class)
    public static class ShadowMMediaSrc {
        /**
         * Only these four property ids get special handling; any other id is stored and read back
         * as given.
         */
        private static final int PROP_RANGE = 0x3001;
        private static final int PROP_AUDIO_DISABLED = 0x3007;
        private static final int PROP_SOURCE_TYPE = 0x3009;
        private static final int PROP_MOTION_DISABLED = 0x300B;

        private MMediaSourceData data;
        private final Map<Integer, Object> props = new HashMap<>();

        @Implementation
        protected int nativeCreate(MMediaSourceData baseData, IGetMediaSrcBindRectCallback callback) {
            // The data object is kept as given, so later changes to it show through
            // nativeGetSource.
            data = baseData;
            if (baseData.mDataType == MMediaSrc.DATA_TYPE_VIDEO) {
                MPositionRange range = new MPositionRange();
                // The source object is turned into a path string; with no readable header, the -1
                // becomes 0, and mPos keeps its default.
                range.mLen = Math.max(movieDuration(String.valueOf(baseData.mSource)), 0);
                props.put(PROP_RANGE, range);
            }
            return handles.incrementAndGet();
        }

        @Implementation
        protected int nativeDestroy(int handle) {
            return 0;
        }

        @Implementation
        protected MMediaSourceData nativeGetSource(int handle) {
            return data;
        }

        @Implementation
        protected int nativeSetProp(int handle, int prop, Object value) {
            // Ranges are copied, so the app can reuse its range object without moving the kept
            // range; other values are kept by reference.
            if (value instanceof MPositionRange) {
                MPositionRange copy = new MPositionRange();
                copy.mPos = ((MPositionRange) value).mPos;
                copy.mLen = ((MPositionRange) value).mLen;
                value = copy;
            }
            props.put(prop, value);
            return 0;
        }

        @Implementation
        protected Object nativeGetProp(int handle, int prop) {
            // The source type always comes from the data and cannot be overridden through
            // nativeSetProp.
            if (prop == PROP_SOURCE_TYPE) {
                return data.mDataType;
            }
            Object value = props.get(prop);
            // The two disabled flags read as FALSE until set; every other unset property reads as
            // null.
            if (value == null && (prop == PROP_AUDIO_DISABLED || prop == PROP_MOTION_DISABLED)) {
                return Boolean.FALSE;
            }
            return value;
        }
    }

    /** A stream: the storyboard it renders. */
    @Implements(MStream.class)
    public static class ShadowMStream {
        /**
         * Package-visible so the player and producer shadows can read it through Shadow.extract;
         * it is whatever object the stream was created over.
         */
        Object storyboard;

        @Implementation
        protected int nativeCreate(Object obj, MStreamParam param) {
            storyboard = obj;
            return handles.incrementAndGet();
        }

        @Implementation
        protected int nativeDestroy(int handle) {
            return 0;
        }

        /** No text is drawn, so a touch hits none. */
        @Implementation
        protected int nativeHitText(int handle, int xScreen, int yScreen) {
            return -1;
        }
    }

    /**
     * The preview player: bound to a stream it stands paused at the start position, and reports
     * each state it is put in (2 playing, 3 paused, 4 stopped) to its listener.
     */
    @Implements(MPlayerSession.class)
    public static class ShadowMPlayerSession {
        private ISessionStatusListener listener;
        private final MPlayerStatus status = new MPlayerStatus();

        @Implementation
        protected int nativeCreate(MContext context, MDisplayContext displayContext, ISessionStatusListener playerStatusListener) {
            listener = playerStatusListener;
            return handles.incrementAndGet();
        }

        @Implementation
        protected int nativeDestroy(int handle) {
            return 0;
        }

        @Implementation
        protected int nativeBindStream(int handle, MStream stream, int startPos, boolean twoPassPlay) {
            Object storyboard = ((ShadowMStream) Shadow.extract(stream)).storyboard;
            // A stream over anything other than a storyboard binds with duration 0.
            status.mDuration = storyboard instanceof MStoryboardSession
                    ? ((MStoryboardSession) storyboard).getDuration() : 0;
            status.mCurTime = startPos;
            // Binding reports paused at the start position, so the listener hears a status before
            // any play call.
            return report(3);
        }

        @Implementation
        protected int nativeUnbindStream(int handle) {
            return 0;
        }

        @Implementation
        protected int nativePlay(int handle) {
            return report(2);
        }

        @Implementation
        protected int nativePause(int handle) {
            return report(3);
        }

        @Implementation
        protected int nativeStop(int handle) {
            return report(4);
        }

        @Implementation
        protected int nativeSeekTo(int handle, int time, boolean accuracy) {
            // Seeking past the end stops at the duration: time 12000 with a duration of 8000 gives
            // 8000. Playing never advances mCurTime.
            status.mCurTime = Math.min(time, status.mDuration);
            return 0;
        }

        @Implementation
        protected MPlayerStatus nativeGetStatus(int handle) {
            // Returns a fresh copy, so the caller or listener cannot change the kept status.
            MPlayerStatus copy = new MPlayerStatus();
            copy.mStatus = status.mStatus;
            copy.mCurTime = status.mCurTime;
            copy.mDuration = status.mDuration;
            return copy;
        }

        /**
         * Reports synchronously, on the thread that made the call, before that call returns.
         */
        private int report(int state) {
            status.mStatus = state;
            if (listener != null) {
                listener.onSessionStatus(nativeGetStatus(0));
            }
            return 0;
        }
    }

    /**
     * The exporter: started, it writes the input file of the bound storyboard's first clip to its
     * destination and, from its own thread, reports itself stopped at the storyboard's end.
     */
    @Implements(MProducerSession.class)
    public static class ShadowMProducerSession {
        private MProducerParam param;
        private ISessionStatusListener listener;
        private MStream stream;

        @Implementation
        protected int nativeCreate(MContext context, MProducerParam producerParam, MDisplayContext displayContext,
                ISessionStatusListener producerStatusListener) {
            param = producerParam;
            listener = producerStatusListener;
            return handles.incrementAndGet();
        }

        @Implementation
        protected int nativeDestroy(int handle) {
            return 0;
        }

        @Implementation
        protected int nativeBindStream(int handle, MStream bound) {
            stream = bound;
            return 0;
        }

        @Implementation
        protected int nativeUnbindStream(int handle) {
            stream = null;
            return 0;
        }

        @Implementation
        protected int nativeStart(int handle) {
            Object storyboard = stream == null ? null
                    : ((ShadowMStream) Shadow.extract(stream)).storyboard;
            // Returns 1 when no stream is bound, the stream is not over a storyboard, or the
            // storyboard has no clips.
            if (!(storyboard instanceof MStoryboardSession) || ((MStoryboardSession) storyboard).getClipCount() == 0) {
                return 1;
            }
            final MStoryboardSession session = (MStoryboardSession) storyboard;
            // The input path is read on the calling thread, so the first clip needs a main scene
            // with a source in slot 0.
            final String input = String.valueOf(session.getClip(0).getMainScene().getSource(0).getSource().mSource);
            // The result arrives later on this thread, so callers must wait for the listener
            // before checking the output file.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    MProcessData data = new MProcessData();
                    data.mDuration = session.getDuration();
                    try {
                        // An existing output is overwritten; a missing input or output directory
                        // takes the error branch.
                        Files.copy(new File(input).toPath(), new File(param.mDstFile).toPath(),
                                StandardCopyOption.REPLACE_EXISTING);
                        data.mStatus = 4;
                        data.mCurTime = data.mDuration;
                    } catch (IOException e) {
                        // Failure still reports stopped, with error code 1 and mCurTime left at
                        // its default.
                        data.mStatus = 4;
                        data.mErrorCode = 1;
                    }
                    listener.onSessionStatus(data);
                }
            }, "ShadowMProducerSession").start();
            return 0;
        }

        @Implementation
        protected int nativeCancel(int handle) {
            // Cancelling neither stops a copy already running nor suppresses its report.
            return 0;
        }
    }

    /** Thumbnails: the frames are left blank, as there is no decoder. */
    @Implements(MThumbnailMgr.class)
    public static class ShadowMThumbnailMgr {
        @Implementation
        protected int nativeCreate(MContext context, MThumbnailSrcInfo srcInfo) {
            return handles.incrementAndGet();
        }

        @Implementation
        protected int nativeDestroy(int handle) {
            return 0;
        }

        @Implementation
        protected int nativeGetThumbnail(int handle, int format) {
            // Returns 0 after writing no frames.
            return 0;
        }
    }
}
