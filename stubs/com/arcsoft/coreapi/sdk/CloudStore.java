package com.arcsoft.coreapi.sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Not a class of the maker's SDK: the one in-memory cloud that the stand-ins for
 * {@link CoreCloudAPI}, {@link LecamCloudAPI} and the {@code com.arcsoft.esd} classes share, in
 * place of the maker's servers. It starts empty and keeps only what those SDK calls put in: the
 * accounts that sign-up creates, the tokens that a sign-up or login issues, the cameras that a bind call ties to an account, their shares,
 * location-schedule entries and saved settings, an account's camera groups and uploaded files. Every
 * caller holds the lock of this class while it reads or changes the store.
 */
public final class CloudStore {

    /** Success. */
    public static final int OK = 0;
    /** Login with an empty account name. */
    public static final int ERR_BLANK_ACCOUNT = 10002;
    /** Login with a wrong password. */
    public static final int ERR_WRONG_PASSWORD = 10005;
    /** The new e-mail address already names another account. */
    public static final int ERR_ACCOUNT_EXISTS = 11013;
    /** No account has that name. */
    public static final int ERR_NO_ACCOUNT = 11205;
    /** A password change gave a wrong current password. */
    public static final int ERR_OLD_PASSWORD = 11222;
    /** The check code is not one that was sent to that phone number. */
    public static final int ERR_CHECK_CODE = 11600;
    /** Sign-up with an account name that is neither an e-mail address nor a phone number. */
    public static final int ERR_INVALID_EMAIL = 11011;
    /** The phone number already names an account. */
    public static final int ERR_MOBILE_EXISTS = 11603;
    /** No account has that phone number. */
    public static final int ERR_NO_MOBILE_ACCOUNT = 11604;
    /** A check code could not be sent to the phone number. */
    public static final int ERR_SEND_CHECK_CODE = 11605;
    /** The account is already activated. */
    public static final int ERR_ALREADY_ACTIVE = 11226;
    /** The camera is bound to another account. */
    public static final int ERR_BOUND_TO_OTHER = 5019;
    /** No such file (callers treat it like a file already gone). */
    public static final int ERR_FILE_NOT_FOUND = 30001;
    /** Stand-in code, tested by no caller: the token is not one this cloud issued. */
    public static final int ERR_INVALID_TOKEN = 401;
    /** Stand-in code, tested by no caller: the account may not do this to that item. */
    public static final int ERR_FORBIDDEN = 403;
    /** Stand-in code, tested by no caller: no such camera, share, plan, order or other item. */
    public static final int ERR_NOT_FOUND = 404;
    /** Stand-in code, tested by no caller: a local file could not be read. */
    public static final int ERR_IO = 500;
    /** Stand-in code, tested by no caller: the camera is not connected to this cloud. */
    public static final int ERR_UNREACHABLE = 503;

    /** A cloud account. */
    public static final class Account {
        public final long userId;
        public final String unifiedId;
        public String email;
        public String mobile;
        public String password;
        public int subscribe;
        /** Camera groups by group id, in the order they were added. */
        public final Map<Integer, Group> groups = new LinkedHashMap<Integer, Group>();
        /** Folders by remote path, valued by folder id. */
        final Map<String, String> folders = new HashMap<String, String>();
        /** Stored files by file id. */
        final Map<String, StoredFile> files = new LinkedHashMap<String, StoredFile>();

        private Account(long userId, String unifiedId) {
            this.userId = userId;
            this.unifiedId = unifiedId;
        }

        /** The name the account signs in with: its e-mail address, else its phone number. */
        public String getName() {
            return email != null && email.length() > 0 ? email : mobile;
        }
    }

    /** A camera group of an account. */
    public static final class Group {
        public final int id;
        public String name;
        /** The member cameras as the app sent them. */
        public String members;

        Group(int id) {
            this.id = id;
        }
    }

    /** A camera bound to an account. */
    public static final class Device {
        public final String srcId;
        public final String did;
        public final Account owner;
        public final long boundAt;
        public boolean publicShared;
        /** The id of the camera's public share, given when it is first shared publicly. */
        public String publicShareId;
        public int rateStatus;
        /** The fisheye install position saved through the settings call (setting path 59). */
        public int installPos;
        /**
         * The settings the camera reported after the app set them on it, by "command/sub-command"
         * of the set command, valued as the camera keeps them.
         */
        public final Map<String, Object> settings = new HashMap<String, Object>();
        /**
         * What the camera reported of itself when it joined (CameraStandIn.join): its model (none
         * when empty), feature flags, SD card status (1 none, 2 faulty, 3 working) and support
         * values (JSON; none when empty). A camera that never joined reports the same defaults.
         */
        public String model = "";
        public int featureFlags;
        public int sdCard = 1;
        public String supportValues = "";
        public final List<Share> shares = new ArrayList<Share>();
        public final List<LbsEntry> lbs = new ArrayList<LbsEntry>();
        /**
         * Whether the camera is connected to this cloud now: what the camera stand-in's entry
         * says (a camera starts unconnected), and off while it reboots.
         */
        public volatile boolean online;

        Device(String srcId, String did, Account owner) {
            this.srcId = srcId;
            this.did = did;
            this.owner = owner;
            this.boundAt = System.currentTimeMillis() / 1000L;
        }
    }

    /** A camera shared by its owner with another account. */
    public static final class Share {
        public final String shareId;
        public final Account recipient;
        /** The recipient as the owner named it (e-mail address or phone number). */
        public final String sharedTo;

        Share(String shareId, Account recipient, String sharedTo) {
            this.shareId = shareId;
            this.recipient = recipient;
            this.sharedTo = sharedTo;
        }
    }

    /** One phone's location-schedule entry on a camera. */
    public static final class LbsEntry {
        public final String clientDevId;
        public String clientDevName;
        public final String lbsType;
        public int status;
        public boolean enable;

        LbsEntry(String clientDevId, String lbsType) {
            this.clientDevId = clientDevId;
            this.lbsType = lbsType;
        }
    }

    /** A file uploaded to an account. */
    static final class StoredFile {
        final String id;
        String path;
        final boolean hidden;
        final int type;
        int version;
        byte[] data;

        StoredFile(String id, String path, boolean hidden, int type) {
            this.id = id;
            this.path = path;
            this.hidden = hidden;
            this.type = type;
        }

        String getName() {
            return path.substring(path.lastIndexOf('/') + 1);
        }
    }

    private static final List<Account> accounts = new ArrayList<Account>();
    private static final Map<String, Account> tokens = new HashMap<String, Account>();
    private static final Map<String, Device> devices = new LinkedHashMap<String, Device>();
    private static long lastId = 0;
    /** The access token of the signed-in session, used by calls that name no token. */
    private static String sessionToken = "";

    private CloudStore() {
    }

    /** A new id, unique in this cloud. */
    static long nextId() {
        return ++lastId;
    }

    /** The account that issued token belongs to, or null. */
    public static Account byToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    /** The account of the signed-in session, or null. */
    public static Account bySession() {
        return byToken(sessionToken);
    }

    static void setSessionToken(String token) {
        sessionToken = token == null ? "" : token;
    }

    /** The account named by its e-mail address, phone number or unified id, or null. */
    public static Account byName(String name) {
        if (name == null || name.length() == 0) {
            return null;
        }
        for (Account account : accounts) {
            if (name.equalsIgnoreCase(account.email) || name.equals(account.mobile)
                    || name.equals(account.unifiedId)) {
                return account;
            }
        }
        return null;
    }

    /**
     * The account that a call names by a user key: an access token this cloud issued, one of the
     * account's names (see {@link #byName}) or its user id.
     */
    public static Account byKey(String key) {
        Account account = byToken(key);
        if (account == null) {
            account = byName(key);
        }
        for (int i = 0; account == null && i < accounts.size(); i++) {
            if (String.valueOf(accounts.get(i).userId).equals(key)) {
                account = accounts.get(i);
            }
        }
        return account;
    }

    /** Adds a new account named by its e-mail address or its phone number. */
    static Account addAccount(String email, String mobile, String password, int subscribe) {
        Account account = new Account(nextId(), null);
        account.email = email;
        account.mobile = mobile;
        account.password = password;
        account.subscribe = subscribe;
        accounts.add(account);
        return account;
    }

    /** Issues a new access token for account. */
    static String issueToken(Account account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, account);
        return token;
    }

    /** Removes account with its tokens, the cameras bound to it and the shares made to it. */
    static void removeAccount(Account account) {
        accounts.remove(account);
        tokens.values().removeAll(Collections.singleton(account));
        for (Iterator<Device> it = devices.values().iterator(); it.hasNext();) {
            Device device = it.next();
            if (device.owner == account) {
                it.remove();
                continue;
            }
            for (Iterator<Share> shares = device.shares.iterator(); shares.hasNext();) {
                if (shares.next().recipient == account) {
                    shares.remove();
                }
            }
        }
    }

    /** The camera with that source id or device id, or null. */
    public static Device device(String id) {
        if (id == null || id.length() == 0) {
            return null;
        }
        for (Device device : devices.values()) {
            if (id.equalsIgnoreCase(device.srcId) || id.equalsIgnoreCase(device.did)) {
                return device;
            }
        }
        return null;
    }

    /** Ties a new camera to owner. */
    public static Device bind(String srcId, String did, Account owner) {
        Device device = new Device(srcId, did, owner);
        devices.put(srcId.toLowerCase(), device);
        return device;
    }

    /** Unties a camera from its owner, dropping its shares and entries. */
    public static void unbind(Device device) {
        devices.remove(device.srcId.toLowerCase());
    }

    /** The cameras that account owns, then the ones shared with it, in bind order. */
    public static List<Device> devicesOf(Account account) {
        List<Device> owned = new ArrayList<Device>();
        List<Device> shared = new ArrayList<Device>();
        for (Device device : devices.values()) {
            if (device.owner == account) {
                owned.add(device);
            } else if (shareTo(device, account) != null) {
                shared.add(device);
            }
        }
        owned.addAll(shared);
        return owned;
    }

    /** The share of device with account, or null. */
    public static Share shareTo(Device device, Account account) {
        for (Share share : device.shares) {
            if (share.recipient == account) {
                return share;
            }
        }
        return null;
    }

    /** Whether account owns device or has it shared. */
    public static boolean canSee(Account account, Device device) {
        return device.owner == account || shareTo(device, account) != null;
    }

    /** A new share id, as the ids of private shares. */
    public static String newShareId() {
        return String.valueOf(nextId());
    }

    /** Shares device with recipient, named by the owner as sharedTo. */
    public static Share addShare(Device device, Account recipient, String sharedTo) {
        Share share = new Share(String.valueOf(nextId()), recipient, sharedTo);
        device.shares.add(share);
        return share;
    }

    /** Adds an empty camera group to account. */
    public static Group addGroup(Account account) {
        Group group = new Group((int) nextId());
        account.groups.put(group.id, group);
        return group;
    }

    /** Adds a phone's location-schedule entry of one type to device. */
    public static LbsEntry addLbsEntry(Device device, String clientDevId, String lbsType) {
        LbsEntry entry = new LbsEntry(clientDevId, lbsType);
        device.lbs.add(entry);
        return entry;
    }

    /** The cameras whose owners have shared them publicly, in bind order. */
    public static List<Device> publicDevices() {
        List<Device> list = new ArrayList<Device>();
        for (Device device : devices.values()) {
            if (device.publicShared) {
                list.add(device);
            }
        }
        return list;
    }

    // Check codes, activation mails, token revocation and store users.

    /** Stand-in code, read by the app's login handlers as a login that must be made again: the token was revoked. */
    public static final int ERR_TOKEN_REVOKED = 201;

    /** The check codes sent, by "purpose/phone number". */
    private static final Map<String, String> checkCodes = new HashMap<String, String>();
    /** The activation links mailed and not yet followed, valued by their account. */
    private static final Map<String, Account> activationLinks = new HashMap<String, Account>();
    /** Tokens revoked by a password change. */
    private static final List<String> revokedTokens = new ArrayList<String>();
    /** Store (SMB) users put in by the back office, by phone number or user name. */
    static final Map<String, StoreUser> storeUsers = new LinkedHashMap<String, StoreUser>();

    /**
     * A store (SMB) user, with the stores it may see, the phones it has authorised and what it
     * follows ("type/target id").
     */
    public static final class StoreUser {
        public final int userId;
        public final String name;
        public String password;
        public final int userType;
        public final List<Store> stores = new ArrayList<Store>();
        public final List<String> devices = new ArrayList<String>();
        public final List<String> follows = new ArrayList<String>();

        StoreUser(String name, String password, int userType) {
            this.userId = (int) nextId();
            this.name = name;
            this.password = password;
            this.userType = userType;
        }
    }

    /** A store of a store user, with its contact. */
    public static final class Store {
        public final int id;
        public final String name;
        public final String contactName;
        public final String contactNumber;

        Store(String name, String contactName, String contactNumber) {
            this.id = (int) nextId();
            this.name = name;
            this.contactName = contactName;
            this.contactNumber = contactNumber;
        }
    }

    /**
     * Sends a new check code for purpose to a phone number: it is kept and written to the log as the
     * text message the number receives.
     */
    public static void sendCheckCode(String number, String purpose) {
        String code = String.valueOf(100000 + new java.util.Random().nextInt(900000));
        checkCodes.put(purpose + "/" + number, code);
        android.util.Log.i("SMS", "To " + number + ": your check code is " + code);
    }

    /** Whether code is the last one sent for purpose to the number. */
    public static boolean isCheckCode(String number, String purpose, String code) {
        return code != null && code.equals(checkCodes.get(purpose + "/" + number));
    }

    /** The check code has been used: it is not taken again. */
    public static void useCheckCode(String number, String purpose) {
        checkCodes.remove(purpose + "/" + number);
    }

    /** Mails account a link that activates it: kept and written to the log as the mail. */
    static void mailActivationLink(Account account) {
        String link = "https://account.cloud.example/activate?key=" + UUID.randomUUID().toString().replace("-", "");
        activationLinks.values().remove(account);
        activationLinks.put(link, account);
        android.util.Log.i("Mail", "To " + account.email + ": activate your account at " + link);
    }

    /** Whether account has no activation link left to follow. */
    static boolean isActive(Account account) {
        return !activationLinks.containsValue(account);
    }

    /** Follows a mailed activation link: its account becomes active. False for an unknown link. */
    static boolean followActivationLink(String link) {
        return activationLinks.remove(link) != null;
    }

    /** Revokes every token of account but keep. */
    public static void revokeTokens(Account account, String keep) {
        for (Iterator<Map.Entry<String, Account>> it = tokens.entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, Account> entry = it.next();
            if (entry.getValue() == account && !entry.getKey().equals(keep)) {
                revokedTokens.add(entry.getKey());
                it.remove();
            }
        }
    }

    /** Whether the session's token was revoked by a password change. */
    static boolean isSessionRevoked() {
        return revokedTokens.contains(sessionToken);
    }

    /** The store user named by phone number or user name, or null. */
    public static StoreUser storeUser(String name) {
        return name == null ? null : storeUsers.get(name);
    }
}
