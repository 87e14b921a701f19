/*
 * Builds the list of cameras, then pages through each camera's events from time 0 to now,
 * converting each page to AppContext items. Every page goes to the handler, including an empty
 * one. lastCall is set only on the final page of the final camera. A failed call reports success
 * false with lastCall true and stops the whole load; a cancel stops it silently.
 */
package com.arcsoft.privarex.account;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.coreapi.sdk.LecamCloudAPI;
import com.arcsoft.coreapi.sdk.LecamCloudDef;
import com.arcsoft.homelink.database.ClipPathUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads, on its own thread, the recorded files that the cloud keeps for a camera (all the user's
 * cameras when no camera is given): the events of the camera's cloud timeline, newest first, page
 * by page. Each page goes to the handler; the load stops when the handler is cancelled. The cloud
 * call is signed in with the session, so the app key and user id are not sent with it.
 */
public class RestartThread extends Thread {
    private static final String TAG = "RestartThread";
    private static final long PAGE_SIZE = 100L;

    private final String devId;
    private final String idForAPI;
    private final ActivityHandler handler;

    /**
     * @param devId the camera's source id, or null for all cameras
     * @param idForAPI the id the cloud knows the camera by, or null when it is devId
     */
    public RestartThread(String appKey, String userId, String devId, String idForAPI, ActivityHandler handler) {
        super(TAG);
        this.devId = devId;
        this.idForAPI = idForAPI;
        this.handler = handler;
    }

    public void launch() {
        start();
    }

    @Override
    public void run() {
        List<CameraInfo> cameras = new ArrayList<CameraInfo>();
        if (devId == null) {
            List<CameraInfo> all = CameraManager.getInstance().getCameras();
            // The manager's list is copied while holding its lock, so the loop below works on a
            // snapshot.
            synchronized (all) {
                cameras.addAll(all);
            }
        } else {
            CameraInfo camera = CameraManager.getInstance().findCameraById(devId);
            if (camera == null) {
                // An id not found among the user's own cameras is looked up among shared cameras.
                // If neither has it, null is added, and loadCamera then uses devId with no region
                // server.
                camera = CameraManager.getInstance().findSharedCameraById(devId);
            }
            cameras.add(camera);
        }
        // Reached only when devId is null and the user has no cameras. The handler still gets one
        // final empty page.
        if (cameras.isEmpty()) {
            handler.onResult(true, true, new ArrayList<AppContext>());
            return;
        }
        for (int i = 0; i < cameras.size(); i++) {
            if (!loadCamera(cameras.get(i), i == cameras.size() - 1)) {
                return;
            }
        }
    }

    /**
     * Pages through one camera's events; false when the load ended here.
     */
    private boolean loadCamera(CameraInfo camera, boolean lastCamera) {
        String server = camera == null ? null : camera.getRegionUrl();
        LecamCloudDef.InTimeLineParam in = new LecamCloudDef.InTimeLineParam();
        // The id is chosen in this order: idForAPI, then the camera's srcId, then devId.
        in.szDeviveID = idForAPI != null ? idForAPI : (camera != null ? camera.getSrcId() : devId);
        in.ulChannelID = AppConfig.channelId;
        in.llStartTime = 0L;
        in.llEndTime = System.currentTimeMillis();
        in.llLastTime = in.llEndTime;
        in.llPageSize = PAGE_SIZE;
        in.https = true;
        while (true) {
            // Checked before every page, so a cancel takes effect between cloud calls, never
            // during one.
            if (handler.isCancelled()) {
                return false;
            }
            LecamCloudDef.OutTimeLineParam out = new LecamCloudDef.OutTimeLineParam();
            int result = LecamCloudAPI.getInstance().getTimeLineSectionList(in, out, server);
            if (result != 0) {
                Logger.warn(TAG, "file list of " + in.szDeviveID + " failed: " + result);
                // A failure ends the whole load even when cameras remain. lastCall is true so the
                // handler expects no further pages.
                handler.onResult(false, true, new ArrayList<AppContext>());
                return false;
            }
            ArrayList<AppContext> files = new ArrayList<AppContext>();
            LecamCloudDef.EventInfo[] events = out.eventInfo == null ? new LecamCloudDef.EventInfo[0] : out.eventInfo;
            for (LecamCloudDef.EventInfo event : events) {
                // Each event uses its own server, else the page's server, else the camera's region
                // URL.
                String eventServer = event.szDownloadServer != null ? event.szDownloadServer
                        : (out.szDownloadServer != null ? out.szDownloadServer : server);
                files.add(toFile(event, eventServer));
                in.llLastTime = Math.min(in.llLastTime, event.llStartTime);
            }
            // An empty page ends this camera even when bHasMore is set. Without this, the cursor
            // would not move and the loop would never end.
            boolean more = out.bHasMore && events.length > 0;
            handler.onResult(true, lastCamera && !more, files);
            if (!more) {
                return true;
            }
        }
    }

    private static AppContext toFile(LecamCloudDef.EventInfo event, String server) {
        AppContext file = new AppContext();
        file.type = 1;
        try {
            file.subType = Integer.parseInt(event.szType);
        } catch (NumberFormatException e) {
            file.subType = 0;
        }
        file.fileName = event.szName;
        file.fileId = event.szEventId;
        file.itemId = event.szEventId;
        // An id that is not a number is logged, and the play URL is then built with item 0.
        long itemId = 0L;
        try {
            itemId = Long.parseLong(event.szEventId);
        } catch (NumberFormatException e) {
            Logger.info(TAG, "event id is not a number: " + event.szEventId);
        }
        file.fileUrl = ClipPathUtil.buildPlayUrl(UserSession.getToken(), server, itemId, true);
        file.thumbnailUrl = UserSession.getEventThumbnailUrl(server, event);
        file.startTime = event.llStartTime;
        file.eventTime = event.llStartTime;
        // Truncated to whole seconds, so 90,500 ms gives "90".
        file.duration = String.valueOf((event.llEndTime - event.llStartTime) / 1000L);
        file.extra = event.szTag;
        return file;
    }
}
