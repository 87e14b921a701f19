/*
 * Adds a config map and a timeline section list that feed back into the base player.
 * setDisplayRate sets its frame pacing, and length() sums the sections, so {2, 0, 5000, 8000,
 * 9000} gives 5000 + 1000 = 6000 ms. frame() prefers a section preview over the live picture, and
 * captureFrame decodes that frame into a Bitmap.
 */
package com.arcsoft.MediaPlayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the maker's native camera player {@code com.arcsoft.MediaPlayer.CameraPlayer}, the
 * live-view and timeline player on top of {@link ArcMediaPlayer}, which cannot run here. It keeps
 * the configuration values the app sets and answers queries from them. A timeline source plays for
 * the length of the sections it was given, and carries the preview picture of the recorded section
 * it plays from as its frame. It decodes nothing: the frame it captures is the picture a live view
 * or a timeline source carries; there is no fisheye picture and no aspect ratio of a stream (0,
 * unknown).
 */
public class CameraPlayer extends ArcMediaPlayer {

    private final Map<Integer, Integer> config = new HashMap<Integer, Integer>();

    /** The sections a timeline source plays: their count, then the start and end (ms) of each. */
    private long[] sections = { 0 };

    /*
     * The settings below only steer the native decoder and renderer (log level, plugin ini file,
     * benchmark, decode mode, certificate, statistics); with nothing decoded here they have no
     * effect, so they are not kept.
     */

    public void setLogLevel(int level) {
    }

    public void setConfigFile(Context context, String path) {
    }

    public void setBenchmark(int value) {
    }

    public void setDisplayRate(int fps) {
        displayRate = fps;
    }

    public void setHardwareMode(boolean hardware) {
    }

    public void setHttpsCertFile(String path) {
    }

    public void enableStatisticInfo(boolean enable) {
    }

    public void setConfig(int key, int value) {
        config.put(key, value);
    }

    /** Writes the value kept for key into values[0]; a key never set reads 0. */
    public void getConfig(int key, int[] values) {
        Integer value = config.get(key);
        values[0] = value != null ? value : 0;
    }

    /** Buffering options (initial, minimum, maximum buffer in ms, frame-rate limit): no stream is buffered. */
    public void setASMEOptions(int initial, int min, int max, int fps) {
    }

    /** The recorded sections a timeline source plays: their count, then each start and end time. */
    public void setTimelineList(long[] times) {
        sections = times;
    }

    /** A timeline source plays its sections one after another. */
    @Override
    long length() {
        long length = 0;
        for (int i = 0; i < sections[0]; i++) {
            length += sections[2 + 2 * i] - sections[1 + 2 * i];
        }
        return length;
    }

    /**
     * A timeline source (the cloud's section download of a camera, "...?device_id=") carries the
     * preview of the camera's recorded section its first section starts in; a live view its
     * camera's latest picture (see {@link ArcMediaPlayer#frame}).
     */
    @Override
    byte[] frame() {
        java.util.regex.Matcher device = java.util.regex.Pattern
                .compile("/section/download\\?(?:.*&)?device_id=([^&;]+)").matcher(dataSource != null ? dataSource : "");
        return isPlaying() && sections[0] > 0 && device.find()
                ? com.arcsoft.coreapi.sdk.CloudMedia.previewAt(device.group(1), sections[1]) : super.frame();
    }

    /** Where the picture goes on the display: nothing is drawn. */
    public void setDisplayRect(int x, int y, int width, int height) {
    }

    /** Fisheye dewarp mount: no picture is dewarped. */
    public void setFEDewarpMountType(long mount, long position) {
    }

    /** Playback mode of the renderer: nothing is rendered. */
    public void setMode(int type, int mode) {
    }

    /** The fisheye picture is filled from decoded frames; none are decoded here. */
    public void setFEYUVBuffer(Object buffer, int type, int flag) {
    }

    public int getFishEyeVideoWidth() {
        return 0;
    }

    public int getFishEyeVideoHeight() {
        return 0;
    }

    /** The frame shown as a picture, or null when none is shown (see {@link ArcMediaPlayer#frame}). */
    public Bitmap captureFrame(int format) {
        byte[] frame = frame();
        return frame != null ? BitmapFactory.decodeByteArray(frame, 0, frame.length) : null;
    }

    /** Whether the source is a P2P live view that opened (see {@link ArcMediaPlayer#isOpen}). */
    public boolean isP2PConnected() {
        return dataSource != null && dataSource.startsWith("rtpliveview://") && isOpen(dataSource);
    }
}
