package com.arcsoft.coreapi.sdk;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the maker's {@code com.arcsoft.coreapi.sdk.CoreCloudAPI}, the Java side of the
 * native cloud account and storage SDK (libcorecloudsdk, libcorecloudsdkwrapper), which cannot run
 * here. It answers from the in-memory {@link CloudStore}: a login checks the account's password and
 * issues a token, later calls check the token, and uploaded files are kept in memory. Nothing goes
 * over the network.
 */
public class CoreCloudAPI {

    private static CoreCloudAPI instance;

    /** A login of an e-mail account whose mailed activation link was not followed yet. */
    static final int ERR_NOT_ACTIVE = 10011;

    private CoreCloudDef.CoreCloudParam cloudParam;

    /** Upload sessions by handle: the file a block goes to and where the block lies locally. */
    private final Map<Integer, CoreCloudDef.CoreUploadParam> uploads =
            new HashMap<Integer, CoreCloudDef.CoreUploadParam>();

    private int lastSession = 0;

    public static synchronized CoreCloudAPI getInstance() {
        if (instance == null) {
            instance = new CoreCloudAPI();
        }
        return instance;
    }

    /** Keeps the app key, auth server and device id; the second argument is not used here. */
    public void init(CoreCloudDef.CoreCloudParam param, boolean reserved) {
        cloudParam = param;
    }

    /** The flow string goes with every request of the real SDK; nothing is sent here. */
    public void setFlowInfo(String flowInfo) {
    }

    /** The OAuth server is not reached here: accounts live in {@link CloudStore}. */
    public void setOauthServer(String server, boolean https) {
    }

    /** Nothing here waits on a network, so no timeout applies. */
    public void setTimeout(long seconds) {
    }

    /** The stand-in writes no native log, so there is no log level to set. */
    public void setDebugMode(int mode) {
    }

    /** Makes token the session's access token, used by the calls that name no token. */
    public void setAccessToken(String token) {
        synchronized (CloudStore.class) {
            CloudStore.setSessionToken(token);
        }
    }

    public String getAuthServer() {
        return cloudParam != null ? cloudParam.szAuthServer : null;
    }

    public String getDeviceId() {
        return cloudParam != null ? cloudParam.szDeviceID : null;
    }

    public String getVersion() {
        return "in-memory stand-in";
    }

    /**
     * Signs in with an e-mail address or phone number (szEmail) or a unified id, and a password.
     * On success it issues a new token, makes it the session's token and fills info, with a short
     * token of its own (szAndmuToken) for the calls that take one.
     *
     * @return 0, {@link CloudStore#ERR_BLANK_ACCOUNT}, {@link CloudStore#ERR_NO_ACCOUNT},
     *         {@link CloudStore#ERR_WRONG_PASSWORD} or {@link #ERR_NOT_ACTIVE}
     */
    public int login(CoreCloudDef.CoreLoginParam param, CoreCloudDef.CoreAccountInfo info) {
        String name = isEmpty(param.szUnifiedId) ? param.szEmail : param.szUnifiedId;
        if (isEmpty(name)) {
            return CloudStore.ERR_BLANK_ACCOUNT;
        }
        synchronized (CloudStore.class) {
            CloudStore.Account account = CloudStore.byName(name);
            if (account == null) {
                return CloudStore.ERR_NO_ACCOUNT;
            }
            if (!account.password.equals(param.szPassword)) {
                return CloudStore.ERR_WRONG_PASSWORD;
            }
            if (!CloudStore.isActive(account)) {
                return ERR_NOT_ACTIVE;
            }
            String token = CloudStore.issueToken(account);
            info.szAndmuToken = CloudStore.issueToken(account);
            CloudStore.setSessionToken(token);
            info.szEmail = account.email;
            info.szMobile = account.mobile;
            info.szToken = token;
            info.szUnifiedId = account.unifiedId;
            info.szUserName = account.getName();
            info.ulUserID = account.userId;
            info.nSubscribe = account.subscribe;
            return CloudStore.OK;
        }
    }

    /**
     * Looks up the account behind the session's access token (see {@link #setAccessToken}) and
     * issues a new short token (szAndmuToken) for it.
     *
     * @return 0, {@link CloudStore#ERR_INVALID_TOKEN}, {@link CloudStore#ERR_TOKEN_REVOKED} (a
     *         password change revoked it) or {@link #ERR_NOT_ACTIVE}
     */
    public int accessToken(String clientId, String deviceId,
            CoreCloudDef.CoreAccessTokenResultParam result) {
        synchronized (CloudStore.class) {
            CloudStore.Account account = CloudStore.bySession();
            if (account == null) {
                return CloudStore.isSessionRevoked() ? CloudStore.ERR_TOKEN_REVOKED
                        : CloudStore.ERR_INVALID_TOKEN;
            }
            if (!CloudStore.isActive(account)) {
                return ERR_NOT_ACTIVE;
            }
            result.szAndmuToken = CloudStore.issueToken(account);
            result.szEmail = account.email;
            result.szMobile = account.mobile;
            result.szUnifiedId = account.unifiedId;
            result.szUserName = account.getName();
            result.ulUserID = account.userId;
            result.nSubscribe = account.subscribe;
            return CloudStore.OK;
        }
    }

    /**
     * Creates an account named by an e-mail address, or by a phone number with the check code sent
     * to it for sign-up (see {@link #requestCheckCode}), and signs it in: it issues a new token,
     * makes it the session's token and fills info. A new e-mail account is mailed an activation
     * link and cannot log in until the link is followed.
     *
     * @return 0, {@link CloudStore#ERR_BLANK_ACCOUNT}, {@link CloudStore#ERR_INVALID_EMAIL},
     *         {@link CloudStore#ERR_ACCOUNT_EXISTS}, {@link CloudStore#ERR_MOBILE_EXISTS} or
     *         {@link CloudStore#ERR_CHECK_CODE}
     */
    public int signup(String accountName, String password, String checkCode, int subscribe,
            CoreCloudDef.CoreAccountInfo info) {
        if (isEmpty(accountName)) {
            return CloudStore.ERR_BLANK_ACCOUNT;
        }
        synchronized (CloudStore.class) {
            boolean mobile = isMobile(accountName);
            if (mobile && CloudStore.byName(accountName) != null) {
                return CloudStore.ERR_MOBILE_EXISTS;
            }
            if (mobile && !CloudStore.isCheckCode(accountName, "1", checkCode)) {
                return CloudStore.ERR_CHECK_CODE;
            }
            if (!mobile && accountName.indexOf('@') <= 0) {
                return CloudStore.ERR_INVALID_EMAIL;
            }
            if (CloudStore.byName(accountName) != null) {
                return CloudStore.ERR_ACCOUNT_EXISTS;
            }
            CloudStore.Account account = CloudStore.addAccount(mobile ? null : accountName,
                    mobile ? accountName : null, password, subscribe);
            if (mobile) {
                CloudStore.useCheckCode(accountName, "1");
            } else {
                CloudStore.mailActivationLink(account);
            }
            info.szMobile = account.mobile;
            String token = CloudStore.issueToken(account);
            CloudStore.setSessionToken(token);
            info.szEmail = account.email;
            info.szToken = token;
            info.szUserName = account.getName();
            info.ulUserID = account.userId;
            info.nSubscribe = account.subscribe;
            return CloudStore.OK;
        }
    }

    /**
     * Asks for a check code to be sent to a phone number, for sign-up (type 1), a password reset
     * (type 2) or binding the number to the signed-in account (type 3). The number is checked
     * against the accounts; a new code for the number and type is kept and written to the log as
     * the text message (see {@link CloudStore#sendCheckCode}).
     *
     * @return 0, {@link CloudStore#ERR_MOBILE_EXISTS} (types 1 and 3),
     *         {@link CloudStore#ERR_NO_MOBILE_ACCOUNT} (type 2) or
     *         {@link CloudStore#ERR_SEND_CHECK_CODE} (not a phone number)
     */
    public int requestCheckCode(String mobile, int type) {
        synchronized (CloudStore.class) {
            boolean exists = isMobile(mobile) && CloudStore.byName(mobile) != null;
            if (type == 2 && !exists) {
                return CloudStore.ERR_NO_MOBILE_ACCOUNT;
            }
            if (type != 2 && exists) {
                return CloudStore.ERR_MOBILE_EXISTS;
            }
            if (!isMobile(mobile)) {
                return CloudStore.ERR_SEND_CHECK_CODE;
            }
            CloudStore.sendCheckCode(mobile, String.valueOf(type));
            return CloudStore.OK;
        }
    }

    /**
     * Sets a new password for the account of a phone number, given the check code sent to it for
     * a reset (type 2 of {@link #requestCheckCode}); the account's tokens are revoked.
     *
     * @return 0, {@link CloudStore#ERR_NO_MOBILE_ACCOUNT} or {@link CloudStore#ERR_CHECK_CODE}
     */
    public int resetPassword(String mobile, String newPassword, String checkCode) {
        synchronized (CloudStore.class) {
            if (!isMobile(mobile) || CloudStore.byName(mobile) == null) {
                return CloudStore.ERR_NO_MOBILE_ACCOUNT;
            }
            if (!CloudStore.isCheckCode(mobile, "2", checkCode)) {
                return CloudStore.ERR_CHECK_CODE;
            }
            CloudStore.useCheckCode(mobile, "2");
            CloudStore.Account account = CloudStore.byName(mobile);
            account.password = newPassword;
            CloudStore.revokeTokens(account, null);
            return CloudStore.OK;
        }
    }

    /**
     * Mails the activation link of an account that is not active yet again (a new link: see
     * {@link CloudStore#mailActivationLink}).
     *
     * @return 0, {@link CloudStore#ERR_NO_ACCOUNT} or {@link CloudStore#ERR_ALREADY_ACTIVE}
     */
    public int sendActivation(String accountName) {
        synchronized (CloudStore.class) {
            CloudStore.Account account = CloudStore.byName(accountName);
            if (account == null) {
                return CloudStore.ERR_NO_ACCOUNT;
            }
            if (CloudStore.isActive(account)) {
                return CloudStore.ERR_ALREADY_ACTIVE;
            }
            CloudStore.mailActivationLink(account);
            return CloudStore.OK;
        }
    }

    /**
     * Subscribes the signed-in account to the newsletter or unsubscribes it.
     *
     * @return 0 or {@link CloudStore#ERR_INVALID_TOKEN}
     */
    public int subscribe(boolean subscribe) {
        synchronized (CloudStore.class) {
            CloudStore.Account account = CloudStore.bySession();
            if (account == null) {
                return CloudStore.ERR_INVALID_TOKEN;
            }
            account.subscribe = subscribe ? 1 : 0;
            return CloudStore.OK;
        }
    }

    /**
     * Asks for a VIP number for the signed-in account. This cloud grants none.
     *
     * @return {@link CloudStore#ERR_INVALID_TOKEN} or {@link CloudStore#ERR_FORBIDDEN}
     */
    public int setVip(CoreCloudDef.CoreVipManagementParam param) {
        synchronized (CloudStore.class) {
            return CloudStore.bySession() == null ? CloudStore.ERR_INVALID_TOKEN
                    : CloudStore.ERR_FORBIDDEN;
        }
    }

    /**
     * Lets the device that shows a login QR code with the given id (a TV) sign in with the
     * signed-in account. No device of this cloud waits for such a login.
     *
     * @return {@link CloudStore#ERR_INVALID_TOKEN} or {@link CloudStore#ERR_NOT_FOUND}
     */
    public int authorizeLogin(String homeId) {
        synchronized (CloudStore.class) {
            return CloudStore.bySession() == null ? CloudStore.ERR_INVALID_TOKEN
                    : CloudStore.ERR_NOT_FOUND;
        }
    }

    /**
     * Binds a phone number to the signed-in account, given the check code sent to it for binding
     * (type 3 of {@link #requestCheckCode}).
     *
     * @return 0, {@link CloudStore#ERR_INVALID_TOKEN}, {@link CloudStore#ERR_MOBILE_EXISTS} or
     *         {@link CloudStore#ERR_CHECK_CODE}
     */
    public int bindMobile(CoreCloudDef.CoreBindParam param) {
        synchronized (CloudStore.class) {
            CloudStore.Account account = CloudStore.bySession();
            if (account == null) {
                return CloudStore.ERR_INVALID_TOKEN;
            }
            CloudStore.Account other = CloudStore.byName(param.szMobile);
            if (other != null && other != account) {
                return CloudStore.ERR_MOBILE_EXISTS;
            }
            if (!CloudStore.isCheckCode(param.szMobile, "3", param.szCheckCode)) {
                return CloudStore.ERR_CHECK_CODE;
            }
            CloudStore.useCheckCode(param.szMobile, "3");
            account.mobile = param.szMobile;
            return CloudStore.OK;
        }
    }

    /**
     * Checks a phone check code against the last one sent to the number for the type
     * (see {@link #requestCheckCode}); the code stays for the call that uses it.
     *
     * @return 0 or {@link CloudStore#ERR_CHECK_CODE}
     */
    public int verifyCheckCode(CoreCloudDef.CoreVerifyParam param) {
        synchronized (CloudStore.class) {
            return CloudStore.isCheckCode(param.szMobile, String.valueOf(param.szType),
                    param.szCheckCode) ? CloudStore.OK : CloudStore.ERR_CHECK_CODE;
        }
    }

    /**
     * Deletes an account with its tokens, files and cameras, given its name and password.
     *
     * @return 0, {@link CloudStore#ERR_NO_ACCOUNT} or {@link CloudStore#ERR_WRONG_PASSWORD}
     */
    public int close(String userName, String password) {
        synchronized (CloudStore.class) {
            CloudStore.Account account = CloudStore.byName(userName);
            if (account == null) {
                return CloudStore.ERR_NO_ACCOUNT;
            }
            if (!account.password.equals(password)) {
                return CloudStore.ERR_WRONG_PASSWORD;
            }
            CloudStore.removeAccount(account);
            return CloudStore.OK;
        }
    }

    /**
     * Removes the signed-in account's files, or its cameras' recordings, with the given
     * comma-separated ids; file ids are unique
     * in this cloud, so the parent and the server are not needed to find them.
     *
     * @return 0, {@link CloudStore#ERR_FILE_NOT_FOUND} when an id names no file (the others are
     *         still removed), or {@link CloudStore#ERR_INVALID_TOKEN}
     */
    public int removeFile(String fileIds, String srcId, String server) {
        synchronized (CloudStore.class) {
            CloudStore.Account account = CloudStore.bySession();
            if (account == null) {
                return CloudStore.ERR_INVALID_TOKEN;
            }
            int result = CloudStore.OK;
            for (String id : fileIds.split(",")) {
                if (account.files.remove(id.trim()) == null && !CloudMedia.remove(account, id.trim())) {
                    result = CloudStore.ERR_FILE_NOT_FOUND;
                }
            }
            return result;
        }
    }

    /**
     * Renames the signed-in account's file, or its camera's recording, with the given id; file ids
     * are unique in this cloud, so
     * the source id is not needed to find it.
     *
     * @return 0, {@link CloudStore#ERR_FILE_NOT_FOUND} or {@link CloudStore#ERR_INVALID_TOKEN}
     */
    public int renameFile(String fileId, String srcId, String newName) {
        synchronized (CloudStore.class) {
            CloudStore.Account account = CloudStore.bySession();
            if (account == null) {
                return CloudStore.ERR_INVALID_TOKEN;
            }
            CloudStore.StoredFile file = account.files.get(fileId);
            CloudMedia.Recording recording = CloudMedia.recording(fileId);
            if (file != null) {
                file.path = parentPath(file.path) + "/" + newName;
            } else if (recording != null && CloudStore.canSee(account, recording.device)) {
                recording.name = newName;
            } else {
                return CloudStore.ERR_FILE_NOT_FOUND;
            }
            return CloudStore.OK;
        }
    }

    /** As {@link #removeFile(String, String, String)}, with the parent given as a number. */
    public int removeFile(String fileIds, long parentId, String server) {
        return removeFile(fileIds, String.valueOf(parentId), server);
    }

    /**
     * Creates a folder for the signed-in account; an existing folder is kept. Only files are listed
     * here, so a folder's hidden flag has no effect; the last argument is not used.
     *
     * @return 0 or {@link CloudStore#ERR_INVALID_TOKEN}
     */
    public int createFolder(String path, boolean hidden, String reserved) {
        synchronized (CloudStore.class) {
            CloudStore.Account account = CloudStore.bySession();
            if (account == null) {
                return CloudStore.ERR_INVALID_TOKEN;
            }
            String folder = folderPath(path);
            if (!account.folders.containsKey(folder)) {
                account.folders.put(folder, String.valueOf(CloudStore.nextId()));
            }
            return CloudStore.OK;
        }
    }

    /**
     * Prepares the upload of a file to a remote path in an existing folder: a new file, or the file
     * at that path when eOverWriteType is 1. The file is listed once its block has been uploaded.
     *
     * @return 0, {@link CloudStore#ERR_INVALID_TOKEN}, {@link CloudStore#ERR_NOT_FOUND} (no such
     *         folder) or {@link CloudStore#ERR_FORBIDDEN} (a file stands there and is not to be
     *         replaced)
     */
    public int preupload(CoreCloudDef.CorePreuploadParam param, CoreCloudDef.CoreUploadParam upload,
            CoreCloudDef.CoreFileInfo fileInfo) {
        synchronized (CloudStore.class) {
            CloudStore.Account account = CloudStore.bySession();
            if (account == null) {
                return CloudStore.ERR_INVALID_TOKEN;
            }
            if (!account.folders.containsKey(parentPath(param.szRemotePath))) {
                return CloudStore.ERR_NOT_FOUND;
            }
            CloudStore.StoredFile file = findByPath(account, param.szRemotePath);
            if (file != null && param.eOverWriteType != 1) {
                return CloudStore.ERR_FORBIDDEN;
            }
            if (file == null) {
                file = new CloudStore.StoredFile(String.valueOf(CloudStore.nextId()),
                        param.szRemotePath, param.bIsHidden, param.dwFileType);
                account.files.put(file.id, file);
            }
            upload.fileId = file.id;
            fill(fileInfo, file);
            return CloudStore.OK;
        }
    }

    /**
     * Opens a session for the block described by upload, which {@link #preupload} has tied to a
     * file.
     *
     * @return the session handle, or -1 when no file was prepared for it
     */
    public int createUploadSession(CoreCloudDef.CoreUploadParam upload) {
        if (upload.fileId == null) {
            return -1;
        }
        synchronized (uploads) {
            uploads.put(++lastSession, upload);
            return lastSession;
        }
    }

    /**
     * Reads the session's block from the local file and stores it as the file's content, raising
     * its version.
     *
     * @return 0, {@link CloudStore#ERR_NOT_FOUND} (no such session, or the file is gone),
     *         {@link CloudStore#ERR_INVALID_TOKEN} or {@link CloudStore#ERR_IO}
     */
    public int blockUploadFile(int session) {
        CoreCloudDef.CoreUploadParam upload;
        synchronized (uploads) {
            upload = uploads.remove(session);
        }
        if (upload == null) {
            return CloudStore.ERR_NOT_FOUND;
        }
        byte[] data = new byte[(int) upload.ulBlockSize];
        try {
            RandomAccessFile in = new RandomAccessFile(upload.szLocalPath, "r");
            try {
                in.seek(upload.ulBlockStart);
                in.readFully(data);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return CloudStore.ERR_IO;
        }
        synchronized (CloudStore.class) {
            CloudStore.Account account = CloudStore.bySession();
            if (account == null) {
                return CloudStore.ERR_INVALID_TOKEN;
            }
            CloudStore.StoredFile file = account.files.get(upload.fileId);
            if (file == null) {
                return CloudStore.ERR_NOT_FOUND;
            }
            file.data = data;
            file.version++;
            return CloudStore.OK;
        }
    }

    /**
     * Opens a download session on the download server ({@link MediaServer}, started here when it
     * is not running).
     *
     * @return the session handle
     */
    public int createDownloadSession() {
        MediaServer.address();
        synchronized (uploads) {
            return ++lastSession;
        }
    }

    /**
     * Lists the uploaded files in a folder ("0" is the root), with its subfolders when bRecursion is
     * set and with hidden files when bHidden is set.
     *
     * @param token the access token to use, or null for the session's token
     * @return the list; its pFileInfo is null when the token or the folder is unknown
     */
    public CoreCloudDef.CoreFileListResult getFileList(CoreCloudDef.CoreGetFileListParam param,
            String token) {
        CoreCloudDef.CoreFileListResult result = new CoreCloudDef.CoreFileListResult();
        synchronized (CloudStore.class) {
            CloudStore.Account account = token != null ? CloudStore.byToken(token)
                    : CloudStore.bySession();
            if (account == null) {
                return result;
            }
            String folder = "0".equals(param.szParentFileID) ? "" : null;
            for (Map.Entry<String, String> entry : account.folders.entrySet()) {
                if (entry.getValue().equals(param.szParentFileID)) {
                    folder = entry.getKey();
                }
            }
            if (folder == null) {
                return result;
            }
            List<CoreCloudDef.CoreFileInfo> list = new ArrayList<CoreCloudDef.CoreFileInfo>();
            for (CloudStore.StoredFile file : account.files.values()) {
                String parent = parentPath(file.path);
                boolean inFolder = parent.equals(folder)
                        || (param.bRecursion && parent.startsWith(folder + "/"));
                if (file.data != null && inFolder && (param.bHidden || !file.hidden)) {
                    CoreCloudDef.CoreFileInfo info = new CoreCloudDef.CoreFileInfo();
                    fill(info, file);
                    list.add(info);
                }
            }
            result.pFileInfo = list.toArray(new CoreCloudDef.CoreFileInfo[list.size()]);
            return result;
        }
    }

    /**
     * Describes an uploaded file given by id, or by remote path when the id is empty. A version
     * above 0 must be the file's current one; a hidden file is found only when hidden is set.
     *
     * @param token the access token to use, or null for the session's token
     * @return 0, {@link CloudStore#ERR_FILE_NOT_FOUND} or {@link CloudStore#ERR_INVALID_TOKEN}
     */
    public int getFileInfo(String fileId, String path, long version, CoreCloudDef.CoreFileInfo info,
            boolean hidden, String token) {
        synchronized (CloudStore.class) {
            CloudStore.Account account = token != null ? CloudStore.byToken(token)
                    : CloudStore.bySession();
            if (account == null) {
                return CloudStore.ERR_INVALID_TOKEN;
            }
            CloudStore.StoredFile file = isEmpty(fileId) ? findByPath(account, path)
                    : account.files.get(fileId);
            if (file == null || file.data == null || (file.hidden && !hidden)
                    || (version > 0 && version != file.version)) {
                return CloudStore.ERR_FILE_NOT_FOUND;
            }
            fill(info, file);
            return CloudStore.OK;
        }
    }

    /**
     * Lists the snapshots a camera uploaded, newest first, as JSON {"downloadServer": address,
     * "images": [{"id", "name", "fileTime"}...]}; the times (epoch ms) are not used to filter.
     *
     * @return the list, or null when the session cannot see that camera
     */
    public String GetImageList(String deviceId, String startTime, String endTime, String server) {
        synchronized (CloudStore.class) {
            CloudStore.Device device = findVisibleDevice(deviceId);
            if (device == null) {
                return null;
            }
            org.json.JSONArray images = new org.json.JSONArray();
            try {
                for (int i = CloudMedia.snapshots.size() - 1; i >= 0; i--) {
                    CloudMedia.Snapshot snapshot = CloudMedia.snapshots.get(i);
                    if (snapshot.device == device) {
                        images.put(new org.json.JSONObject().put("id", String.valueOf(snapshot.id))
                                .put("name", snapshot.name).put("fileTime", snapshot.time));
                    }
                }
                return new org.json.JSONObject().put("downloadServer", MediaServer.address())
                        .put("images", images).toString();
            } catch (org.json.JSONException never) {
                throw new IllegalStateException(never);
            }
        }
    }

    /**
     * Renames a camera's snapshot.
     *
     * @return 0, {@link CloudStore#ERR_FILE_NOT_FOUND} or {@link CloudStore#ERR_NOT_FOUND} (the
     *         session cannot see that camera)
     */
    public int SetImageName(String imageId, String deviceId, String newName, String server) {
        synchronized (CloudStore.class) {
            CloudStore.Device device = findVisibleDevice(deviceId);
            CloudMedia.Snapshot snapshot = CloudMedia.snapshot(imageId);
            if (device == null) {
                return CloudStore.ERR_NOT_FOUND;
            }
            if (snapshot == null || snapshot.device != device) {
                return CloudStore.ERR_FILE_NOT_FOUND;
            }
            snapshot.name = newName;
            return CloudStore.OK;
        }
    }

    /**
     * Deletes a camera's snapshot.
     *
     * @return 0, {@link CloudStore#ERR_FILE_NOT_FOUND} or {@link CloudStore#ERR_NOT_FOUND} (the
     *         session cannot see that camera)
     */
    public int DeleteImage(String imageId, String deviceId, String server) {
        synchronized (CloudStore.class) {
            CloudStore.Device device = findVisibleDevice(deviceId);
            CloudMedia.Snapshot snapshot = CloudMedia.snapshot(imageId);
            if (device == null) {
                return CloudStore.ERR_NOT_FOUND;
            }
            if (snapshot == null || snapshot.device != device) {
                return CloudStore.ERR_FILE_NOT_FOUND;
            }
            CloudMedia.snapshots.remove(snapshot);
            return CloudStore.OK;
        }
    }

    /** The camera with that id when the session's account can see it, else null. */
    static CloudStore.Device findVisibleDevice(String deviceId) {
        CloudStore.Account account = CloudStore.bySession();
        CloudStore.Device device = CloudStore.device(deviceId);
        return account != null && device != null && CloudStore.canSee(account, device) ? device
                : null;
    }

    private static CloudStore.StoredFile findByPath(CloudStore.Account account, String path) {
        for (CloudStore.StoredFile file : account.files.values()) {
            if (file.path.equals(path)) {
                return file;
            }
        }
        return null;
    }

    private static void fill(CoreCloudDef.CoreFileInfo info, CloudStore.StoredFile file) {
        info.szFileID = file.id;
        info.szName = file.getName();
        info.szPathRemote = file.path;
        info.dwFileType = file.type;
        info.lVersion = file.version;
    }

    /** "/a/b/" and "/a/b" name the same folder "/a/b"; the root folder is "". */
    private static String folderPath(String path) {
        return path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
    }

    private static String parentPath(String path) {
        return path.substring(0, Math.max(path.lastIndexOf('/'), 0));
    }

    /** Whether name is a phone number: digits, with an optional leading "+". */
    private static boolean isMobile(String name) {
        return name != null && name.matches("\\+?[0-9]+");
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
