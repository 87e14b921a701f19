/*
 * Reads the samples of one video or audio track from a file through an Android MediaExtractor that
 * is reached only through reflection helpers. open picks the first track whose MIME type fits the
 * mode fixed in the constructor, and selects it. readSample then pulls one sample per call and
 * reports the end once the extractor returns no data. seek repositions a video track and re-arms
 * reading, and close releases the extractor and resets every field so open can run again.
 * readSample and seek throw unless a track is selected.
 */
package evmetia.vemediacodec.decoder;

import java.nio.ByteBuffer;

import evmetia.vemediacodec.common.VEFrameInfo;
import evmetia.vemediacodec.common.VEMediaCodecException;
import evmetia.vemediacodec.common.VEMediaExtractorReflect;
import evmetia.vemediacodec.common.VEMediaFormatReflect;
import evmetia.vemediacodec.common.VEUtils;
import evmetia.vemediacodec.common.VEVideoInfo;

final class VEMediaExtractor {
    private static final String VIDEO_MIME_PREFIX = "video/";
    private static final String AUDIO_MIMI_PREFIX = "audio/";

    private Object mMediaExtractor = null;
    private Object mNeededTrackFormat = null;
    private int    mNeededTrackIndex = -1;
    private VEVideoInfo mVideoInfo = null;
    /**
     * True selects the first video track and false the first audio track; the choice is fixed per
     * instance.
     */
    private final boolean mLoadForVideo;
    private boolean mTrackSelected = false;
    /**
     * Set once a read returns no data, and cleared only by seek or close. It is volatile, so a
     * sampleEnd() call from another thread sees the latest value.
     */
    private volatile boolean mSampleEnd = false;

    public VEMediaExtractor(boolean b) {
        mLoadForVideo = b;
    }

    public void open(String path) throws VEMediaCodecException {
        String mime = null;
        // Rejects a second open until close has cleared mTrackSelected.
        VEUtils.checkTrue(mTrackSelected, "The Instance has already set datasource!!!");
        VEUtils.checkFalse(VEUtils.fileExists(path), "The file: " + path + ", not exists!!!");

        mMediaExtractor = VEMediaExtractorReflect.getExtractorInstance();
        VEUtils.checkNull(mMediaExtractor, "Init Android MediaExtractor failed!!!");

        VEMediaExtractorReflect.setExactorDataSource(mMediaExtractor, path);

        int trackCount = VEMediaExtractorReflect.getExactorTrackCount(mMediaExtractor);
        // A file that reports no tracks is treated as non-media.
        VEUtils.checkTrue(trackCount <= 0, "The file: " + path + ", is not a media file!!!");

        // Tracks whose format or MIME type cannot be read are skipped, and the first match wins:
        // with tracks [audio/mp4a-latm, video/avc, video/hevc] in video mode, index 1 is chosen.
        for (int i = 0; i < trackCount; i++) {
            Object trackFormat = VEMediaExtractorReflect.getExactorTrackFormat(mMediaExtractor, i);
            if (null == trackFormat) {
                continue;
            }
            mime = VEMediaFormatReflect.getFormatMime(trackFormat);
            if (null == mime) {
                continue;
            }
            // Lower-cased so that a type such as "Video/AVC" still matches the lower-case prefix.
            mime = mime.toLowerCase();
            if (mLoadForVideo && mime.startsWith(VIDEO_MIME_PREFIX)) {
                mNeededTrackIndex = i;
                mNeededTrackFormat = trackFormat;
                break;
            }
            if (!mLoadForVideo && mime.startsWith(AUDIO_MIMI_PREFIX)) {
                mNeededTrackIndex = i;
                mNeededTrackFormat = trackFormat;
                break;
            }
        }
        // mNeededTrackIndex stays -1 when nothing matched, and open fails here before any track is
        // selected.
        VEUtils.checkTrue(-1 == mNeededTrackIndex, 
            "The file: " + path + ", don't contain " + (mLoadForVideo ? "video" : "audio") + " track!!!");

        VEMediaExtractorReflect.selectExactorTrack(mMediaExtractor, mNeededTrackIndex);
        mTrackSelected = true;
    }

    /**
     * Unselects and releases the extractor only after a successful open. The field reset runs
     * either way, so the instance is ready for a new open.
     */
    public void close() {
        if (mTrackSelected) {
            VEMediaExtractorReflect.unselectExactorTrack(mMediaExtractor, mNeededTrackIndex);
            VEMediaExtractorReflect.releaseExactor(mMediaExtractor);
        }

        mMediaExtractor     = null;
        mNeededTrackFormat  = null;
        mVideoInfo          = null;
        mNeededTrackIndex   = -1;
        mTrackSelected      = false;
        mSampleEnd          = false;
    }

    public VEFrameInfo readSample(ByteBuffer buffer, int offset) throws VEMediaCodecException {
        VEFrameInfo fi = null;
        VEUtils.checkFalse(mTrackSelected, "Android MediaExtractor not init!!!");
        VEUtils.checkNull(mMediaExtractor, "Android MediaExtractor not init!!!");
        // Once the end has been seen, each further call returns an end frame info without reading,
        // so buffer and offset are not checked.
        if (mSampleEnd) {
            fi = new VEFrameInfo(0, 0, 0, 0, true);
        }
        else {
            VEUtils.checkTrue(null == buffer || offset < 0 , "Buffer is null or Offset little than zero!!!");

            int size = VEMediaExtractorReflect.readExactorSampleData(mMediaExtractor, buffer, offset);

            // A non-positive size from the read marks the end of the track.
            if (size <= 0) {
                mSampleEnd = true;
                fi = new VEFrameInfo(0, 0, 0, 0, true);
            }
            else {
                // Flags and time are read before advancing, because advancing moves the extractor
                // to the next sample. The last-frame flag passed below is false here, since
                // mSampleEnd is still false.
                int flags = VEMediaExtractorReflect.getExactorSampleFlags(mMediaExtractor);
                long ts = VEMediaExtractorReflect.getExactorSampleTime(mMediaExtractor);
                VEMediaExtractorReflect.advanceExactor(mMediaExtractor);
                fi = new VEFrameInfo(size, flags, ts, 0, mSampleEnd);
            }
        }
        return fi;
    }

    public boolean sampleEnd() {
        return mSampleEnd;
    }

    public void seek(long time, int mode) throws VEMediaCodecException {
        VEUtils.checkFalse(mTrackSelected, "Android MediaExtractor not init!!!");
        VEUtils.checkNull(mMediaExtractor, "Android MediaExtractor not init!!!");
        // Seeking is limited to video mode and to modes 0, 1 and 2.
        VEUtils.checkFalse(mLoadForVideo, "Now only support seek video");
        VEUtils.checkTrue(2 != mode && 
                          1 != mode &&
                          0 != mode, "This seek mode(" + mode + ") not support!!!");
        // The duration comes from the cached video info, which is non-null here because a track is
        // selected in video mode. A time of 0 or exactly the duration passes; -1 or the duration
        // plus 1 is rejected.
        VEVideoInfo vi = this.getVideoInfo();
        long maxTime = vi.mDurationUS;
        VEUtils.checkTrue(time > maxTime || time < 0, "Cannot seek to(" + time + ")!!!");

        VEMediaExtractorReflect.seekExactor(mMediaExtractor, time, mode);
        // Clearing the end flag lets readSample read again after the track had been read to its
        // end.
        mSampleEnd = false;
    }

    public Object getSelectedTrackFormat() {
        return mNeededTrackFormat;
    }

    public VEVideoInfo getVideoInfo() {
        // Built from the selected track's format on the first call and cached until close. Audio
        // mode or an unopened instance yields null. The frame rate is stored as 0.0f rather than
        // read from the format.
        if (!mLoadForVideo || !mTrackSelected) {
            return null;
        }

        if (null == mVideoInfo) {
            String  mime = VEMediaFormatReflect.getFormatMime(mNeededTrackFormat);
            int     w = VEMediaFormatReflect.getFormatWidth(mNeededTrackFormat);
            int     h = VEMediaFormatReflect.getFormatHeight(mNeededTrackFormat);
            int     cf = VEMediaFormatReflect.getFormatColorFormat(mNeededTrackFormat);
            int     br = VEMediaFormatReflect.getFormatBitRate(mNeededTrackFormat);
            long    dt = VEMediaFormatReflect.getFormatDuration(mNeededTrackFormat);
            int     ii = VEMediaFormatReflect.getFormatIFrameInterval(mNeededTrackFormat);
            int     ms = VEMediaFormatReflect.getFormatMaxInputSize(mNeededTrackFormat);
            mVideoInfo = new VEVideoInfo(mime, w, h, cf, 0.0f, br, dt, ii, ms);
        }

        return mVideoInfo;
    }
}
