/*
 * Reports whether the device has a hardware H.264 decoder by walking the platform MediaCodecList,
 * and returns false below API 17. Software codecs named with "OMX.google." and all encoders are
 * skipped, and for each remaining decoder only the leading run of video types is examined. The
 * first profile level of a video/avc type with a non-negative profile and level decides the
 * answer: false when the codec name contains "OMX.TI", true otherwise. VideoPlayer uses the result
 * to choose hardware mode for each new player.
 */
package com.arcsoft.privarex.player2;

import android.annotation.TargetApi;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;

import com.arcsoft.privarex.Logger;

public class CodecSupport {

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static boolean isAvcHardwareDecodeSupported() {
        boolean supportHWDecode = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Logger.debug("PlayerUtils", "Not support HW decode because of SDK_INT is " + Build.VERSION.SDK_INT);
        } else {
            // Codec info is fetched afresh on every call and nothing is cached between calls, so
            // each new player pays for a full scan.
            for (int i = 0; i < MediaCodecList.getCodecCount(); i++) {
                MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
                if (codecInfo.getName().contains("OMX.google.") || codecInfo.isEncoder()) {
                    continue;
                }
                Logger.debug("PlayerUtils", "isSupportAVCHWCodec"
                        + "codecInfo:Name = " + codecInfo.getName()
                        + ",isEncoder:" + codecInfo.isEncoder());
                String[] types = codecInfo.getSupportedTypes();
                // Only the leading run of video types is inspected
                for (int j = 0; j < types.length && types[j].startsWith("video/"); j++) {
                    Logger.debug("PlayerUtils",
                            "isSupportAVCHWCodec, CodecType" + j + ": " + types[j]);

                    // compareTo returning 0 means an exact match, so every other video type is
                    // skipped here, and the type list checked below only ever sees video/avc.
                    if (types[j].compareTo("video/avc") != 0) {
                        continue;
                    }

                    if (types[j].contentEquals("video/avc") || types[j].contentEquals("video/3gpp")
                            || types[j].contentEquals("video/sorenson") || types[j].contentEquals("video/mp4v-es")
                            || types[j].contentEquals("video/mpeg2")) {
                        // An exception while reading capabilities is printed and only skips this
                        // type, so the scan moves on to the next one.
                        try {
                            MediaCodecInfo.CodecCapabilities codecCap = codecInfo.getCapabilitiesForType(types[j]);
                            // A null capability object or a null profile-level array gives no
                            // decision for this type, and the scan continues.
                            if (codecCap == null) {
                                Logger.debug("PlayerUtils", "isSupportAVCHWCodec codecCap is null");
                            } else {
                                MediaCodecInfo.CodecProfileLevel[] profileLevels = codecCap.profileLevels;
                                if (profileLevels != null) {
                                    for (int k = 0; k < profileLevels.length; k++) {
                                        Logger.debug("PlayerUtils",
                                                "isSupportAVCHWCodec, ProfileLevel-" + k + ":"
                                                        + "," + "profile:" + profileLevels[k].profile
                                                        + "," + "level:" + profileLevels[k].level);
                                        // Entries with a negative profile or level are skipped;
                                        // the first entry that passes ends the whole method
                                        // through one of the two branches below.
                                        if (0 > profileLevels[k].profile || 0 > profileLevels[k].level) {
                                            continue;
                                        }

                                        // For a codec whose name contains OMX.TI the answer is
                                        // false at once, even if a later decoder in the list would
                                        // qualify.
                                        if (codecInfo.getName().contains("OMX.TI") && types[j].contentEquals("video/avc")) {
                                            return supportHWDecode;
                                        } else {
                                            Logger.debug("PlayerUtils", "support HW decode 2");
                                            return true;
                                        }
                                    }
                                } else {
                                    Logger.debug("PlayerUtils", "isSupportAVCHWCodec profileLevels is null");
                                }
                            }
                        } catch (Exception err) {
                            err.printStackTrace();
                            continue;
                        }
                    } else {
                        Logger.debug("PlayerUtils", "support HW decode 1");
                        return true;
                    }
                }
            }
            // Reached only when no decoder produced an answer, so the result stays false.
            Logger.error("PlayerUtils", "isSupportAVCHWCodec Out, not support HW decode");
        }
        return supportHWDecode;
    }

}
