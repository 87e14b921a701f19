/*
 * Keeps its data in static maps keyed by CloudStore's Device and Account values, so a lookup finds
 * an entry only when CloudStore.device or byName gives a key equal to the one used when it was
 * stored. Writers lock on the CloudStore class, while readers take no lock. Readers return the
 * stored list or map when there is one and a fresh empty one otherwise, so adding to an empty
 * result stores nothing. runCampaign replaces an account's whole list, leaving it one campaign.
 * Course data is keyed by the lowercased id and the type, so "AB12" and "course" become
 * "ab12/course".
 */
package com.arcsoft.coreapi.sdk;

import com.arcsoft.esd.CheckCameraRet;
import com.arcsoft.esd.CheckClientRet;
import com.arcsoft.esd.ServicePurInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Not a class of the maker's SDK: the back office of the in-memory cloud ({@link CloudStore}).
 * It is the entry through which a person at the office puts in what the maker's servers hold from
 * elsewhere, kept per account or camera and empty by default; the SDK stand-ins answer from it.
 * The app never calls it; a test or the start runner may, as a person at the office would.
 */
public final class BackOffice {

    private BackOffice() {
    }

    // Plans on sale and the plans cameras are on, client and firmware releases, rate links,
    // campaigns, scenes and course statistics. The esd stand-ins read these under the lock of
    // CloudStore.

    /** A smart-home scene of an account: its cameras and the defence its owner saved. */
    public static final class Scene {
        public final String id;
        public final String name;
        public final List<CloudStore.Device> devices = new ArrayList<CloudStore.Device>();
        public boolean defense;

        Scene(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    /** A plan a camera is on: which, and from when until when (epoch ms). */
    public static final class Plan {
        public final ServicePurInfo service;
        public final long start;
        public final long end;

        Plan(ServicePurInfo service, long start, long end) {
            this.service = service;
            this.start = start;
            this.end = end;
        }
    }

    private static final Map<CloudStore.Device, List<ServicePurInfo>> plans =
            new HashMap<CloudStore.Device, List<ServicePurInfo>>();
    private static final Map<CloudStore.Device, Plan> givenPlans = new HashMap<CloudStore.Device, Plan>();
    private static final Map<String, CheckClientRet> clientReleases =
            new HashMap<String, CheckClientRet>();
    private static final Map<CloudStore.Device, CheckCameraRet> firmwareReleases =
            new HashMap<CloudStore.Device, CheckCameraRet>();
    private static final Map<CloudStore.Device, String> rateUrls =
            new HashMap<CloudStore.Device, String>();
    private static final Map<CloudStore.Account, String> campaigns =
            new HashMap<CloudStore.Account, String>();
    private static final Map<CloudStore.Account, Map<String, Scene>> scenes =
            new HashMap<CloudStore.Account, Map<String, Scene>>();
    private static final Map<String, String> courses = new HashMap<String, String>();

    /** Puts a plan on sale for the bound camera srcId. */
    public static void offerPlan(String srcId, ServicePurInfo plan) {
        synchronized (CloudStore.class) {
            CloudStore.Device device = CloudStore.device(srcId);
            if (!plans.containsKey(device)) {
                plans.put(device, new ArrayList<ServicePurInfo>());
            }
            plans.get(device).add(plan);
        }
    }

    /** The plans on sale for device, in the order they were put in; empty when none. */
    public static List<ServicePurInfo> plans(CloudStore.Device device) {
        List<ServicePurInfo> list = plans.get(device);
        return list != null ? list : new ArrayList<ServicePurInfo>();
    }

    /**
     * Puts the bound camera srcId on a plan (its id, name and days of recording kept) from now
     * until endTime (epoch ms), as the office does for a plan paid or granted elsewhere. The
     * device list then reports it.
     */
    public static void givePlan(String srcId, ServicePurInfo service, long endTime) {
        synchronized (CloudStore.class) {
            givenPlans.put(CloudStore.device(srcId), new Plan(service, System.currentTimeMillis(), endTime));
        }
    }

    /** The plan the office put device on, or null. */
    public static Plan plan(CloudStore.Device device) {
        return givenPlans.get(device);
    }

    /** Releases a client version for platform ("android"): its version, package and checksum. */
    public static void releaseClient(String platform, CheckClientRet release) {
        synchronized (CloudStore.class) {
            clientReleases.put(platform, release);
        }
    }

    /** The last client release for platform, or null. */
    public static CheckClientRet clientRelease(String platform) {
        return clientReleases.get(platform);
    }

    /** Releases firmware for the bound camera srcId (iUpdateType 1, or 2 when forced). */
    public static void releaseFirmware(String srcId, CheckCameraRet release) {
        synchronized (CloudStore.class) {
            firmwareReleases.put(CloudStore.device(srcId), release);
        }
    }

    /** The firmware released for the camera with that id, or null. */
    public static CheckCameraRet firmwareRelease(String srcId) {
        return firmwareReleases.get(CloudStore.device(srcId));
    }

    /** Sets the page where the owner of the bound camera srcId is asked to rate it. */
    public static void setRateUrl(String srcId, String url) {
        synchronized (CloudStore.class) {
            rateUrls.put(CloudStore.device(srcId), url);
        }
    }

    /** The rate page of device, or "". */
    public static String rateUrl(CloudStore.Device device) {
        String url = rateUrls.get(device);
        return url != null ? url : "";
    }

    /**
     * Runs a web campaign for the account named accountName: its id, name, description, the
     * address of its poster image and of its page.
     */
    public static void runCampaign(String accountName, String id, String name, String description,
            String postUrl, String indexUrl) {
        synchronized (CloudStore.class) {
            try {
                JSONObject campaign = new JSONObject().put("activityId", id)
                        .put("activityName", name).put("description", description)
                        .put("postUrl", postUrl).put("indexUrl", indexUrl);
                campaigns.put(CloudStore.byName(accountName), new JSONObject()
                        .put("activityList", new JSONArray().put(campaign)).toString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The campaigns of account as JSON {"activityList": [...]}, or null. */
    public static String campaigns(CloudStore.Account account) {
        return campaigns.get(account);
    }

    /** Adds a scene to the account named accountName, holding the bound cameras srcIds. */
    public static void addScene(String accountName, String sceneId, String sceneName,
            String... srcIds) {
        synchronized (CloudStore.class) {
            CloudStore.Account account = CloudStore.byName(accountName);
            if (!scenes.containsKey(account)) {
                scenes.put(account, new LinkedHashMap<String, Scene>());
            }
            Scene scene = new Scene(sceneId, sceneName);
            for (String srcId : srcIds) {
                scene.devices.add(CloudStore.device(srcId));
            }
            scenes.get(account).put(sceneId, scene);
        }
    }

    /** The scenes of account by id, in the order they were added; empty when none. */
    public static Map<String, Scene> scenes(CloudStore.Account account) {
        Map<String, Scene> map = scenes.get(account);
        return map != null ? map : new LinkedHashMap<String, Scene>();
    }

    /**
     * Puts in a classroom camera's course data as the course service gives it (JSON with a "data"
     * object): its timetable (type "course"), or its statistics of type "1" (subjects) or "2"
     * (stages).
     */
    public static void putCourseData(String deviceId, String type, String json) {
        synchronized (CloudStore.class) {
            courses.put(deviceId.toLowerCase() + "/" + type, json);
        }
    }

    /** The course data of that type for the camera deviceId, or null. */
    public static String courseData(String deviceId, String type) {
        return courses.get(deviceId.toLowerCase() + "/" + type);
    }

    // Activation links and store users.

    /**
     * Follows a link from a mail the cloud sent (written to the log under the tag "Mail"), as the
     * person it went to would: an activation link activates its account.
     *
     * @return whether the link was one the cloud sent and had not been followed
     */
    public static boolean followLink(String link) {
        synchronized (CloudStore.class) {
            return CloudStore.followActivationLink(link);
        }
    }

    /**
     * Puts in a store (SMB) user, signing in with a phone number or user name and a password, of
     * user type 1 or 2 (the kinds the app lets in). The user has authorised no phone yet.
     */
    public static CloudStore.StoreUser addStoreUser(String name, String password, int userType) {
        synchronized (CloudStore.class) {
            CloudStore.StoreUser user = new CloudStore.StoreUser(name, password, userType);
            CloudStore.storeUsers.put(name, user);
            return user;
        }
    }

    /**
     * Puts in a store that user may see, with its contact, and the store's cloud account: named by
     * the store's name, with cloudPassword (an account already of that name is kept).
     */
    public static CloudStore.Store addStore(CloudStore.StoreUser user, String name,
            String contactName, String contactNumber, String cloudPassword) {
        synchronized (CloudStore.class) {
            CloudStore.Store store = new CloudStore.Store(name, contactName, contactNumber);
            user.stores.add(store);
            if (CloudStore.byName(name) == null) {
                CloudStore.addAccount(name, null, cloudPassword, 0);
            }
            return store;
        }
    }
}
