/*
 * Loads a device's recorded cloud videos in batches through a RestartThread and turns each
 * qualifying entry into a RecordingInfo that is fed to a LoadVideoProcessor. The public load
 * methods set the shared static startTime and hasStartTime, then start a load only when the static
 * loading flag is false. The ForUser variants differ only in passing an explicit user id instead
 * of the session's. Each load takes a new generation number, and its handler drops results, or
 * reports itself cancelled, once loading is cleared or a newer load has begun. A failed batch
 * clears loading and broadcasts a failure intent for the device.
 */
package com.arcsoft.privarex.account;

import android.content.Context;
import android.content.Intent;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.AppMode;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.analytics.CameraAction;
import com.arcsoft.privarex.analytics.EventTracker;
import com.arcsoft.privarex.analytics.SetupStep;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.ui.RecordedVideosPage;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.engine.data.RecordingInfo;
import com.arcsoft.homelink.video.LoadVideoProcessor;

import java.util.ArrayList;

public class CloudVideoManager {
    /**
     * Shared by every load method, both handlers and setLoading. While it is true, all four public
     * load methods return without effect, and a handler treats false as cancellation.
     */
    static boolean loading = false;

    /**
     * Passed unchanged as the last argument of every process call. It is true only when a load was
     * started with a positive startAt.
     */
    static boolean hasStartTime = false;
    /**
     * Read by each successful batch when it builds its LoadVideoProcessor, not captured at launch.
     * It therefore holds the value set by the most recent load start.
     */
    public static long startTime = System.currentTimeMillis();

    /**
     * Incremented by each new load, so that a thread from an earlier load sees itself as cancelled.
     */
    private static int loadGeneration = 0;

    /**
     * Clearing the flag from outside makes the running load's isCancelled return true and lets the
     * next load call start a new generation. That increment then makes the old handler drop any
     * later results.
     */
    public static void setLoading(boolean state) {
        loading = state;
    }

    /**
     * Does nothing while a load is running. The list starts from now and hasStartTime is reset to
     * false.
     */
    public static void loadVideos(final Context context, final String devId, final String idForAPI) {
        if (loading == false) {
            hasStartTime = false;
            startTime = System.currentTimeMillis();
            startLoading(context, devId, idForAPI);
        }
    }

    /**
     * A startAt of zero or less behaves like loadVideos.
     */
    public static void loadVideosFrom(final Context context, final String devId, final String idForAPI, long startAt) {
        if (loading == false) {
            // Example: startAt 5000 gives hasStartTime true and startTime 5000, while startAt -1
            // gives false and the current clock.
            hasStartTime = startAt > 0 ? true : false;

            startTime = startAt > 0 ? startAt : System.currentTimeMillis();
            startLoading(context, devId, idForAPI);
        }
    }

    /**
     * Sets loading and bumps the generation before the thread is built, so the handler's checks
     * compare against this load's number. The app key comes from the current app mode and the user
     * id from the session.
     */
    private static void startLoading(final Context context, final String devId, final String idForAPI){
        loading = true;
        final int generation = ++loadGeneration;

        EventTracker.track(CameraAction.ShowRecordedVideo,
                SetupStep.Step1);
        final RestartThread rt = new RestartThread(AppConfig.appMode.getAppKey(),
                UserSession.getUserId(), devId, idForAPI, new ActivityHandler() {

            @Override
            public boolean isCancelled() {
                // Example: a load with generation 3 keeps running while loading is true and
                // loadGeneration is 3. Once another load makes it 4, this returns true.
                return !loading || generation != loadGeneration;
            }

            @Override
            public void onResult(boolean success, boolean lastCall, ArrayList<AppContext> videos) {
                // Stale batches from an older load return here before any tracking, flag change or
                // processing.
                if (generation != loadGeneration) {
                    return;
                }
                EventTracker.track(CameraAction.ShowRecordedVideo,
                        SetupStep.Step2);
                boolean isActivityClosed = false;

                if (DeviceUtils.isPhone(context)) {
                    isActivityClosed = RecordedVideosPage.suppressRetry;
                } else {
                    isActivityClosed = RecordedVideosPage.suppressRetry;
                }
                // When the page's suppressRetry flag is set, the batch is dropped. This return
                // leaves loading unchanged.
                if (isActivityClosed) {
                    Logger.error("CloudVideoManager", "RecordedVideosWithModeActivity is closed");
                    return;
                }

                // A failed batch ends the load: loading is cleared so the next load call can run,
                // and the failure broadcast goes out for devId.
                if (!success) {
                    loading = false;
                    notifyLoadFailed(context, devId);
                } else {
                    // Only the final batch clears loading. Earlier batches leave it true, so
                    // isCancelled stays false and new load calls are still ignored until the last
                    // batch arrives.
                    if (lastCall) {
                        loading = false;
                    }
                    // Each batch gets its own processor, built with the current static startTime.
                    LoadVideoProcessor processUtil = new LoadVideoProcessor(
                            context, devId, startTime);
                    for (AppContext video : videos) {
                        // Keeps entries of type 1 with subType 100, and any entry with subType
                        // 200. For example, type 2 with subType 100 is skipped, while type 2 with
                        // subType 200 is kept.
                        if ((video.type == 1 && video.subType == 100)
                                || video.subType == 200) {
                            RecordingInfo clipItem = new RecordingInfo();
                            clipItem.fileName = video.fileName;
                            clipItem.fileId = video.fileId;
                            clipItem.fileUrl = video.fileUrl;
                            clipItem.deviceId = devId;
                            // subType 200 maps to voxType 4, and the type 1, subType 100 case maps
                            // to 2.
                            if (video.subType == 200) {
                                clipItem.voxType = 4;
                            } else {
                                clipItem.voxType = 2;
                            }

                            clipItem.sourceName = "ArcSoftCloud";
                            clipItem.serverName = "ArcSoftCloud";
                            clipItem.providerName = "ArcSoftCloud";
                            clipItem.thumbnailUrl = video.thumbnailUrl;
                            clipItem.filePath = video.filePath;
                            // Divided by 1000 with truncation, so 12345678 becomes 12345. The same
                            // scaling applies to startTime below.
                            clipItem.eventTime = video.eventTime / 1000L;
                            // The camera is looked up per clip. In HemuPro mode a shared camera is
                            // tried when the owned lookup fails, and with neither found, timeZone
                            // is left as the new RecordingInfo holds it.
                            CameraInfo cameraInfo = CameraManager.getInstance().findCameraById(devId);
                            if(cameraInfo == null && AppConfig.appMode == AppMode.HemuPro) {
                                cameraInfo = CameraManager.getInstance().findSharedCameraById(devId);
                            }
                            if (cameraInfo != null) {
                                clipItem.timeZone = cameraInfo.getTimeZone();
                            }

                            try {
                                clipItem.startTime = String.valueOf(video.startTime / 1000L);
                            } catch (Exception e) {
                                Logger.warn("CloudVideoManager", "can not format startTime: " + video.startTime);
                            }
                            try {
                                // A duration string that is null or not a decimal int throws
                                // NumberFormatException. The exception is logged, and duration
                                // stays as the new object holds it.
                                clipItem.duration = Integer.parseInt(video.duration);
                            } catch (Exception e) {
                                Logger.warn("CloudVideoManager", "can not format duration: " + video.duration);
                            }
                            clipItem.subType = video.subType;

                            try {
                                // itemId is parsed as a long the same way. A failure is logged at
                                // info level and the clip is still processed.
                                clipItem.itemId = Long.parseLong(video.itemId);
                            } catch (Exception e) {
                                Logger.info("CloudVideoManager", "can not format itemId: " + video.itemId);
                            }
                            clipItem.extra = video.extra;
                            Logger.info("CloudVideoManager", "enter proccessLoadVideo1");
                            processUtil.process(clipItem, false, false, hasStartTime);
                        }
                    }

                    Logger.info("CloudVideoManager", "enter proccessLoadVideo2");
                    // A closing call with a null clip and both flags true follows every successful
                    // batch, even one with no qualifying entries.
                    processUtil.process(null, true, true, hasStartTime);
                }
            }
        });
        rt.launch();
    }

    /**
     * Sends a broadcast with a fixed action and devId as its only extra.
     */
    static void notifyLoadFailed(final Context context, final String devId) {
        Intent intent = new Intent("com.talmera.aws.videofailed");
        intent.putExtra("com.talmera.aws.devid", devId);
        context.sendBroadcast(intent);
    }

    /**
     * Same rules as loadVideos, but the given userId is sent in place of the session user. The
     * loading flag is shared, so a load of either kind blocks the other.
     */
    public static void loadVideosForUser(final Context context, final String devId, final String idForAPI,
                                         final String userId) {
        if (loading == false) {
            hasStartTime = false;
            startTime = System.currentTimeMillis();
            startLoadingForUser(context, devId, idForAPI, userId);
        }
    }

    public static void loadVideosFromForUser(final Context context, final String devId, final String idForAPI, long startAt,
                                             final String userId) {
        if (loading == false) {
            hasStartTime = startAt > 0 ? true : false;
            startTime = startAt > 0 ? startAt : System.currentTimeMillis();
            startLoadingForUser(context, devId, idForAPI, userId);
        }
    }

    /**
     * Mirrors startLoading step for step, including the generation guard, filtering and field
     * mapping, with userId passed to the thread. Keep both in step when changing the mapping.
     */
    private static void startLoadingForUser(final Context context, final String devId, final String idForAPI,
                                            final String userId) {
        loading = true;
        final int generation = ++loadGeneration;
        EventTracker.track(CameraAction.ShowRecordedVideo,
                SetupStep.Step1);
        final RestartThread rt = new RestartThread(AppConfig.appMode.getAppKey(),
                userId, devId, idForAPI, new ActivityHandler() {
            @Override
            public boolean isCancelled() {
                return !loading || generation != loadGeneration;
            }

            @Override
            public void onResult(boolean success, boolean lastCall, ArrayList<AppContext> videos) {
                if (generation != loadGeneration) {
                    return;
                }
                EventTracker.track(CameraAction.ShowRecordedVideo,
                        SetupStep.Step2);

                boolean isActivityClosed = false;

                if (DeviceUtils.isPhone(context)) {
                    isActivityClosed = RecordedVideosPage.suppressRetry;

                } else {
                    isActivityClosed = RecordedVideosPage.suppressRetry;
                }
                if (isActivityClosed) {
                    Logger.error("CloudVideoManager", "RecordedVideosWithModeActivity is closed");
                    return;
                }

                if (!success) {
                    loading = false;
                    notifyLoadFailed(context, devId);
                } else {
                    if (lastCall) {
                        loading = false;
                    }
                    LoadVideoProcessor processUtil = new LoadVideoProcessor(
                            context, devId, startTime);

                    for (AppContext video : videos) {
                        if ((video.type == 1 && video.subType == 100)
                                || video.subType == 200) {
                            RecordingInfo clipItem = new RecordingInfo();
                            clipItem.fileName = video.fileName;
                            clipItem.fileId = video.fileId;

                            clipItem.fileUrl = video.fileUrl;
                            clipItem.deviceId = devId;
                            if (video.subType == 200) {
                                clipItem.voxType = 4;
                            } else {
                                clipItem.voxType = 2;
                            }

                            clipItem.sourceName = "ArcSoftCloud";
                            clipItem.serverName = "ArcSoftCloud";
                            clipItem.providerName = "ArcSoftCloud";
                            clipItem.thumbnailUrl = video.thumbnailUrl;
                            clipItem.filePath = video.filePath;
                            clipItem.eventTime = video.eventTime / 1000L;
                            CameraInfo cameraInfo = CameraManager.getInstance().findCameraById(devId);
                            if (cameraInfo == null && AppConfig.appMode == AppMode.HemuPro) {
                                cameraInfo = CameraManager.getInstance().findSharedCameraById(devId);
                            }
                            if (cameraInfo != null) {
                                clipItem.timeZone = cameraInfo.getTimeZone();
                            }

                            try {
                                clipItem.startTime = String.valueOf(video.startTime / 1000L);
                            } catch (Exception e) {
                                Logger.warn("CloudVideoManager", "can not format startTime: " + video.startTime);
                            }
                            try {
                                clipItem.duration = Integer.parseInt(video.duration);
                            } catch (Exception e) {
                                Logger.warn("CloudVideoManager", "can not format duration: " + video.duration);
                            }
                            clipItem.subType = video.subType;

                            try {
                                clipItem.itemId = Long.parseLong(video.itemId);
                            } catch (Exception e) {
                                Logger.info("CloudVideoManager", "can not format itemId: " + video.itemId );
                            }
                            clipItem.extra = video.extra;
                            Logger.info("CloudVideoManager", "enter proccessLoadVideo1");
                            processUtil.process(clipItem, false, false, hasStartTime);
                        }
                    }

                    Logger.info("CloudVideoManager", "enter proccessLoadVideo2");
                    processUtil.process(null, true, true, hasStartTime);
                }
            }
        });
        rt.launch();
    }
}
