/*
 * Keeps one process-wide CameraManager holding the user's cameras, the stored shared cameras and
 * the public share devices. The camera list is filled lazily from the local provider on the first
 * findCameraById. loadCamerasFromServer then merges server data into it: it adds, updates and
 * drops cameras, pushes online state to PeerManager, notifies listeners and saves the list through
 * CameraSyncManager. Work on the camera lists runs under the instance lock, while share devices
 * are guarded by a lock on their own list. Listeners and getters receive the live list, not a
 * copy.
 */
package com.arcsoft.privarex.camera;

import android.content.ContentResolver;
import android.content.Context;
import android.text.TextUtils;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.core.PeerManager;
import com.arcsoft.privarex.data.PublicCamera;
import com.arcsoft.privarex.data.CameraGroup;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.data.GroupCamera;
import com.arcsoft.privarex.database.CameraInfoDao;
import com.arcsoft.privarex.database.CameraProviderHelper;
import com.arcsoft.privarex.database.CameraSyncManager;
import com.arcsoft.privarex.database.GroupDbHelper;
import com.arcsoft.privarex.model.Scene;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.PreferenceStore;
import com.arcsoft.esd.DeviceInfo;
import com.arcsoft.esd.LECAM_RelayIPInfo;
import com.arcsoft.esd.Ret_GetRelayIPList;
import com.arcsoft.esd.Ret_ShareDevice;
import com.arcsoft.esd.ShareDeviceInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class CameraManager {
    private static final String TAG = "CameraManager";
    /**
     * Created on the first addListener and null until then; every use checks for null.
     */
    private ArrayList<CameraListener> listeners;
    /**
     * Main camera list, returned directly by getCameras and getCamerasInGroup, so callers see
     * later changes to it.
     */
    private final ArrayList<CameraInfo> cameras;
    /**
     * Set before the local load runs, so findCameraById loads from the provider at most once until
     * clearData resets it.
     */
    private boolean localLoaded = false;
    private boolean sharedLocalLoaded = false;
    /**
     * Public devices from syncShareDevices, guarded by their own monitor rather than the instance
     * lock.
     */
    private final ArrayList<PublicCamera> shareDevices;
    /**
     * Filled only by loadSharedCamerasFromLocal and searched by findSharedCameraById.
     */
    private final ArrayList<CameraInfo> sharedCameraInfos;
    private static CameraManager instance;

    /**
     * Creates the single instance on the first call; the class lock makes concurrent first calls
     * share one instance.
     */
    public static synchronized CameraManager getInstance() {
        if (instance == null) {
            instance = new CameraManager();
        }
        return instance;
    }

    /**
     * Clears the camera list and listeners before dropping the instance. The next getInstance then
     * builds an empty manager that reloads from the provider on its first lookup.
     */
    public static synchronized void releaseInstance(){
        if (instance != null){
            instance.clearData();
            instance = null;
        }
    }

    private CameraManager() {
        Logger.debug(TAG, "new camera manager");
        cameras = new ArrayList<CameraInfo>();
        shareDevices = new ArrayList<PublicCamera>();
        sharedCameraInfos = new ArrayList<CameraInfo>();
    }

    private synchronized void clearData() {
        Logger.debug(TAG, "clear data");
        // Resetting the flag makes the next findCameraById reload the local list.
        localLoaded = false;
        cameras.clear();
        if (listeners != null){
            listeners.clear();
        }
    }

    public synchronized ArrayList<CameraInfo> getCameras() {
        return cameras;
    }

    /**
     * Returns a new list of the cameras whose source ID matches, ignoring case, any camera of the
     * stored group. For an empty ID, an unknown group or a group with no cameras it returns the
     * live full list instead. For example, group cameras "AB12S_1" and "cd34s_2" select cameras
     * "ab12s_1" and "CD34S_2", in camera-list order.
     */
    public synchronized ArrayList<CameraInfo> getCamerasInGroup(ContentResolver cr, String groupId) {
        synchronized (cameras) {
            if (!TextUtils.isEmpty(groupId)) {
                CameraGroup group = GroupDbHelper.findGroup(cr, groupId);
                if (group != null) {
                    ArrayList<CameraInfo> ret = new ArrayList<CameraInfo>();
                    ArrayList<GroupCamera> groupCameras = group.getCameras();
                    if (groupCameras != null && groupCameras.size() > 0) {
                        for (CameraInfo info : cameras) {
                            for (GroupCamera groupCamera : groupCameras) {
                                // The break keeps a camera from being added twice when the group
                                // lists its ID more than once.
                                if (groupCamera.getSrcId().equalsIgnoreCase(info.getSrcId())) {
                                    ret.add(info);
                                    break;
                                }
                            }
                        }
                        return ret;
                    }
                }
                else {
                    Logger.debug(TAG, "group is not exist");
                }
            }
            else {
                Logger.debug(TAG, "group is default");
            }
            return cameras;
        }
    }

    public synchronized int getCameraCount() {
        return cameras.size();
    }

    /**
     * Returns only cameras that were not already present; existing entries with the same source ID
     * are kept unchanged.
     */
    public ArrayList<CameraInfo> loadCamerasFromLocal(Context c, final String user) {
        synchronized (this){
            Logger.debug(TAG, "load from local");

            // The flag is set before the loop because hasCamera goes through findCameraById, which
            // would otherwise start this same load again from inside it.
            this.localLoaded = true;
            List<CameraInfo> cis = CameraProviderHelper.getCameras(c.getContentResolver(), user);
            ArrayList<CameraInfo> updated = new ArrayList<CameraInfo>();
            synchronized (this) {
                for (CameraInfo ci : cis) {
                    if (!hasCamera(ci.getSrcId())) {
                        cameras.add(ci);
                        updated.add(ci);
                    }
                }
                // Listeners are notified even when nothing was added.
                notifyListeners();
                Logger.debug(TAG, String.format("Camera list udpated, add=[%s], total=[%s]", updated.size(), cameras.size()));
            }
            return updated;
        }
    }

    public ArrayList<CameraInfo> loadSharedCamerasFromLocal(Context c, final String user) {
        synchronized (this){
            Logger.debug(TAG, "load from local");

            // This flag is separate from the one used by loadCamerasFromLocal, so each load still
            // runs lazily on its own.
            this.sharedLocalLoaded = true;
            // Reads through CameraInfoDao rather than CameraProviderHelper, and the results go to
            // sharedCameraInfos.
            List<CameraInfo> cis = CameraInfoDao.loadCameras(c.getContentResolver(), user);
            ArrayList<CameraInfo> updated = new ArrayList<CameraInfo>();
            synchronized (this) {
                for (CameraInfo ci : cis) {
                    if (!hasCamera(ci.getSrcId())) {
                        sharedCameraInfos.add(ci);
                        updated.add(ci);
                    }
                }
                notifyListeners();
                Logger.debug(TAG, String.format("Camera list udpated, add=[%s], total=[%s]", updated.size(), cameras.size()));
            }
            return updated;
        }
    }

    /**
     * Returns the cameras added by this sync, or null when the server gives no list, in which case
     * nothing changes. The scene branch reads devices grouped by scene and the other reads a flat
     * device map; both then merge the same way.
     */
    public ArrayList<CameraInfo> loadCamerasFromServer() {
        Logger.debug(TAG, "load from server");

        if (AppConfig.useSceneApi) {
            List<Scene> list = PurchaseManager.getSceneInfoList();

            if (Logger.isLoggable()) {
                DeviceUtils.dump(list);
            }

            synchronized (this) {
                ArrayList<CameraInfo> added = null;
                if (null != list) {
                    added = new ArrayList<CameraInfo>();
                    for (Scene sn : list) {
                        if (sn != null && !TextUtils.isEmpty(sn.sceneId)) {
                            for (DeviceInfo s : sn.devices) {
                                // Only IDs of exactly four word characters followed by "S_" pass,
                                // for example "AB12S_7" but not "ABCDES_7", because matches()
                                // checks the whole ID.
                                if (s != null && !TextUtils.isEmpty(s.sDeviceID) && s.sDeviceID.matches("\\w{4}+S_.*")) {
                                    CameraInfo di = CameraInfo.fromDeviceInfo(s, sn);
                                    if (di != null) {
                                        // A known camera is updated in place, so references
                                        // callers hold stay valid; a new one is appended and
                                        // reported as added.
                                        CameraInfo old = findCameraById(di.getSrcId());
                                        if (old != null) {
                                            old.updateFrom(di, sn);
                                        } else {
                                            cameras.add(di);
                                            added.add(di);
                                        }

                                        // Online state for WebSocket cameras comes from the
                                        // camera's own flags. For third-party cameras with HD
                                        // video it comes from the device's sOnlineStatus being
                                        // "available" in any case.
                                        if (AppConfig.websocketEnabled && di.isWebSocketEnabled()) {
                                            PeerManager.updateOnlineStatus(di.getSrcId(), di.getSrcId(), di.isOnlineOrReachable());
                                        } else if (di.isThirdParty() && AppConfig.hdVideoEnabled) {
                                            boolean reachable = "available".equalsIgnoreCase(s.sOnlineStatus);
                                            PeerManager.updateOnlineStatus(di.getSrcId(), di.getSrcId(), reachable);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Marks for removal each camera whose source ID appears in no scene's device
                    // list. The test uses all returned devices, including ones the ID filter above
                    // skipped.
                    ArrayList<CameraInfo> removed = new ArrayList<CameraInfo>();
                    for (CameraInfo ci : cameras) {
                        boolean bFound = false;
                        for (Scene sn : list) {
                            for (DeviceInfo d : sn.devices) {
                                if (ci.getSrcId().equalsIgnoreCase(d.sDeviceID)) {
                                    bFound = true;
                                    break;
                                }
                            }
                        }
                        if (!bFound) {
                            removed.add(ci);
                        }
                    }

                    // Removal happens after the loop, so the list is not changed while it is being
                    // iterated.
                    cameras.removeAll(removed);
                    // Listeners are told before the list is saved, and both happen even when
                    // nothing changed.
                    notifyListeners();
                    saveCameras(cameras);
                    Logger.debug(TAG,
                            String.format("Camera list updated, add=[%s], remove=[%s], total=[%s]", added.size(),
                                    removed.size(),
                                    cameras.size()));
                }

                return added;
            }
        } else {
            // Same merge as the scene branch, but the devices come from a map and carry no scene.
            LinkedHashMap<String, DeviceInfo> list = PurchaseManager.getDeviceInfoList(true);

            if (Logger.isLoggable()) {
                DeviceUtils.dump(list);
            }

            synchronized (this) {
                ArrayList<CameraInfo> added = null;
                if (null != list) {
                    added = new ArrayList<CameraInfo>();
                    for (DeviceInfo s : list.values()) {
                        if (s != null && !TextUtils.isEmpty(s.sDeviceID) && s.sDeviceID.matches("\\w{4}+S_.*")) {
                            CameraInfo di = CameraInfo.fromDeviceInfo(s, null);
                            if (di != null) {
                                CameraInfo old = findCameraById(di.getSrcId());
                                if (old != null) {
                                    old.updateFrom(di, null);
                                } else {
                                    cameras.add(di);
                                    added.add(di);
                                }
                                if (AppConfig.websocketEnabled && di.isWebSocketEnabled()) {
                                    PeerManager.updateOnlineStatus(di.getSrcId(), di.getSrcId(), di.isOnlineOrReachable());
                                } else if (di.isThirdParty() && AppConfig.hdVideoEnabled) {
                                    boolean reachable = "available".equalsIgnoreCase(s.sOnlineStatus);
                                    PeerManager.updateOnlineStatus(di.getSrcId(), di.getSrcId(), reachable);
                                }
                            }
                        }
                    }

                    // Same removal pass as above, checked against every device in the map.
                    ArrayList<CameraInfo> removed = new ArrayList<CameraInfo>();
                    for (CameraInfo ci : cameras) {
                        boolean bFound = false;
                        for (DeviceInfo d : list.values()) {
                            if (ci.getSrcId().equalsIgnoreCase(d.sDeviceID)) {
                                bFound = true;
                                break;
                            }
                        }
                        if (!bFound) {
                            removed.add(ci);
                        }
                    }

                    cameras.removeAll(removed);
                    notifyListeners();
                    saveCameras(cameras);
                    Logger.debug(TAG,
                            String.format("Camera list updated, add=[%s], remove=[%s], total=[%s]", added.size(),
                                    removed.size(),
                                    cameras.size()));
                }

                return added;
            }
        }
    }

    /**
     * Does nothing unless WebSocket support is on, or when the relay call fails or returns no
     * list. For each WebSocket camera, being in the relay list marks it online and copies that
     * relay's host and port. An unlisted camera is marked offline with its relay fields left as
     * they were.
     */
    public void checkCameraOnlineStatus() {
        if (!AppConfig.websocketEnabled) {
            Logger.debug(TAG, "Only websocket can call checkCameraOnlineStatus.");
            return;
        }
        final Ret_GetRelayIPList ip = PurchaseManager.getRelayIpList();
        if (ip != null && ip.ret == 0 && ip.info != null && ip.info.list != null) {
            synchronized (this) {
                for (CameraInfo ci : cameras) {
                    if (ci.isWebSocketEnabled()) {
                        boolean found = false;
                        for (LECAM_RelayIPInfo relayIPInfo : ip.info.list) {
                            if (ci.getSrcId().equalsIgnoreCase(relayIPInfo.deviceId)) {
                                ci.setRelayHost(relayIPInfo.relayHost);
                                ci.setRelayPort(relayIPInfo.relayPort);
                                found = true;
                                break;
                            }
                        }
                        ci.setOnline(found);
                        // Every WebSocket camera's state is pushed to PeerManager, offline ones
                        // included.
                        PeerManager.updateOnlineStatus(ci.getSrcId(), ci.getSrcId(), ci.isOnlineOrReachable());
                    }
                }
            }
        }
    }

    public synchronized CameraInfo findSharedCameraById(String id) {
        // The first lookup loads the stored cameras for the saved user. sharedLocalLoaded is set
        // even when that load finds nothing, so the load happens only once.
        if (!sharedLocalLoaded) {
            final Context c = IPCamApplication.getAppContext();
            if (c != null) {
                String user = PreferenceStore.open(c, "GeneralInfo").getString("com.talmera.aws.username", null);
                if (!TextUtils.isEmpty(user)) {
                    this.loadSharedCamerasFromLocal(c, user);
                }
            }
        }
            if (sharedCameraInfos == null) {
                Logger.warn(TAG, "getCameraInfo failed, list is null");
                return null;
            }
            try {
                for (CameraInfo di : sharedCameraInfos) {
                    if (di.getSrcId().equalsIgnoreCase(id)) {
                        return di;
                    }
                }
            } catch (NullPointerException e) {
                Logger.warn(TAG, String.format("getCameraInfo NullPointer, why??? id=[%s]", id));

                StackTraceElement[] stack = Thread.currentThread().getStackTrace();
                if (stack != null) {
                    StringBuilder s = new StringBuilder();
                    s.append("getCameraInfo:");
                    for (StackTraceElement e2 : stack) {
                        s.append(String.format("\n    %s, %s, %s", e2.getClassName(), e2.getFileName(),
                                e2.getLineNumber()));
                    }
                    Logger.debug(TAG, s.toString());
                }

                throw e;
            }

            return null;
    }

    /**
     * Returns the first camera whose source ID equals the given ID ignoring case, or null. The
     * load runs only when an app context and a non-empty saved user exist; otherwise the flag
     * stays false and a later call tries again.
     */
    public synchronized CameraInfo findCameraById(String id) {
        // load the locally cached list once before the first lookup
        if (!localLoaded) {
            final Context c = IPCamApplication.getAppContext();
            if (c != null) {
                String user = PreferenceStore.open(c, "GeneralInfo").getString("com.talmera.aws.username", null);
                if (!TextUtils.isEmpty(user)) {
                    this.loadCamerasFromLocal(c, user);
                }
            }
        }
            if (cameras == null) {
                Logger.warn(TAG, "getCameraInfo failed, list is null");
                return null;
            }
            try {
                for (CameraInfo di : cameras) {
                    if (di.getSrcId().equalsIgnoreCase(id)) {
                        return di;
                    }
                }
            } catch (NullPointerException e) {
                Logger.warn(TAG, String.format("getCameraInfo NullPointer, why??? id=[%s]", id));

                StackTraceElement[] stack = Thread.currentThread().getStackTrace();
                if (stack != null) {
                    StringBuilder s = new StringBuilder();
                    s.append("getCameraInfo:");
                    for (StackTraceElement e2 : stack) {
                        s.append(String.format("\n    %s, %s, %s", e2.getClassName(), e2.getFileName(),
                                e2.getLineNumber()));
                    }
                    Logger.debug(TAG, s.toString());
                }

                throw e;
            }

            return null;
    }

    /**
     * May trigger the one-time local load through findCameraById.
     */
    public synchronized boolean hasCamera(String id) {
        return findCameraById(id) != null;
    }

    /**
     * Merges into the camera with the same source ID, or appends the camera; listeners are
     * notified in both cases. The list is not saved here.
     */
    public synchronized void updateCamera(CameraInfo info) {
        CameraInfo camera = findCameraById(info.getSrcId());
        if (camera != null) {
            camera.updateFrom(info, null);
            notifyListeners();
        } else {
            if (cameras != null) {
                cameras.add(info);
                notifyListeners();
            }
        }
    }

    /**
     * Skipped when CameraSyncManager has no instance; the list passed is the live camera list.
     */
    private void saveCameras(ArrayList<CameraInfo> cameras) {
        CameraSyncManager csm = CameraSyncManager.getInstance();
        if (csm != null) {
            csm.saveCameras(cameras);
        }
    }

    /**
     * Adding a listener already present, by equals, has no effect.
     */
    public synchronized void addListener(CameraListener l) {
        if (listeners == null) {
            listeners = new ArrayList<CameraListener>();
        }
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public synchronized void removeListener(CameraListener l) {
        if (listeners != null) {
            listeners.remove(l);
        }
    }

    /**
     * Each listener gets the live list. An exception from one is printed and the rest are still
     * called.
     */
    private synchronized void notifyListeners() {
        if (listeners != null) {
            for (CameraListener l : listeners) {
                if (l != null) {
                    try {
                        l.onCameraListChanged(getCameras());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Returns the server's ret code. It merges public devices by source ID, ignoring case: matches
     * are updated in place, new ones with a valid ID are appended, and ones missing from the
     * response are removed. A null device array leaves the list unchanged.
     */
    public int syncShareDevices() {
        Ret_ShareDevice ret = PurchaseManager.getPublicCameraList();

        synchronized (shareDevices) {
            if (ret.shareDevices != null) {
                for (ShareDeviceInfo s : ret.shareDevices) {
                    PublicCamera c = PublicCamera.fromShareDevice(s);
                    if (c != null && c.getSrcId().matches("\\w{4}+S_.*")) {
                        boolean bFound = false;
                        for (PublicCamera camera2 : shareDevices) {
                            if (camera2.getSrcId().equalsIgnoreCase(c.getSrcId())) {
                                bFound = true;
                                camera2.updateFrom(c);
                                break;
                            }
                        }
                        if (!bFound) {
                            shareDevices.add(c);
                        }
                    }
                }

                ArrayList<Integer> removed = new ArrayList<Integer>();

                // Indices are collected from the end down, so removing them in that order never
                // shifts one still waiting. With size 5 and misses at 1 and 3, removed is [3, 1],
                // and removing 3 first leaves index 1 on the same device.
                for (int i = shareDevices.size() - 1; i >= 0; i--) {
                    boolean bFound = false;
                    for (ShareDeviceInfo d : ret.shareDevices) {
                        if (d.deviceId.equalsIgnoreCase(shareDevices.get(i).getSrcId())) {
                            bFound = true;
                            break;
                        }
                    }

                    if (!bFound) {
                        removed.add(i);
                    }
                }

                for (Integer i : removed) {
                    // intValue() makes this remove by position; passing the Integer would select
                    // remove(Object) instead.
                    shareDevices.remove(i.intValue());
                }
            }
        }
        return ret.ret;
    }

    /**
     * Returns the live list itself; the lock covers only the return.
     */
    public ArrayList<PublicCamera> getShareDevices() {
        synchronized (shareDevices) {
            return shareDevices;
        }
    }

    public PublicCamera findShareDeviceById(String id) {
        synchronized (shareDevices) {
            for (PublicCamera c : shareDevices) {
                if (c.getSrcId().equalsIgnoreCase(id)) {
                    return c;
                }
            }
        }
        return null;
    }

    /**
     * True when any camera is downloading or installing an update.
     */
    public boolean hasActiveCamera() {
        synchronized (this) {
            for (CameraInfo camera : cameras) {
                if (camera.isDownloadingUpdate() || camera.isInstallingUpdate()) {
                    return true;
                }
            }
        }
        return false;
    }
}
