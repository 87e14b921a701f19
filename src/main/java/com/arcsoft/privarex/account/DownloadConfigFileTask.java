/*
 * Locates the account's device config file in the cloud, prepares a local target path and opens a
 * download session, all on a background task whose integer result goes to the optional callback.
 * findConfigFile first tries the item id and version cached in the GeneralInfo preferences. When
 * they fail or are absent, it scans the remote file list for the config entry and caches what it
 * finds.
 */
package com.arcsoft.privarex.account;

import android.content.Context;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.privarex.utils.PreferenceStore;
import com.arcsoft.coreapi.sdk.CoreCloudAPI;
import com.arcsoft.coreapi.sdk.CoreCloudDef;

import java.io.File;

public class DownloadConfigFileTask extends BackgroundTask {
    private final String tag = "DownloadConfigFileTask";

    private DownloadConfigCallback listener;
    private Context context;
    /**
     * Counts recursive retries in findConfigFile across both of its branches. It is not reset
     * during a run, so one instance makes at most two retry calls.
     */
    private int retryCount = 0;

    public DownloadConfigFileTask(Context context, DownloadConfigCallback listener) {
        super();
        this.context = context;
        this.listener = listener;
        this.retryCount = 0;
    }

    /**
     * Expects params[0] as a directory and params[1] as a file name. They are joined without a
     * separator, so params[0] must end in one for the file to land inside that directory. Fewer
     * than two params, or no config file found, returns -1 before any file work.
     */
    protected Integer downloadConfigFile(String... params) {
        int result = -1;

        if (params == null || params.length < 2) {
            Logger.error(tag, "DownloadConfigFileTask Invalid params");
            return result;
        }

        CoreCloudDef.CoreFileInfo fileInfo = findConfigFile();
        if (fileInfo == null) {
            Logger.error(tag, "DownloadConfigFileTask config file not exist");
            return result;
        }

        File file = new File(params[0]);
        if (!file.exists()) {
            // mkdirs also creates any missing parent directories.
            file.mkdirs();
        }

        String filePath = params[0] + params[1];
        File existFile = new File(filePath);
        if (existFile.exists()) {
            // An existing file at the joined path is deleted first.
            existFile.delete();
        }

        try {
            // Any exception from opening the session is swallowed, and the returned result is the
            // same either way.
            CoreCloudAPI.getInstance().createDownloadSession();
        } catch (Exception e) {
            // ignored
        }

        return result;
    }

    protected void notifyResult(Integer result) {
        if (listener != null) {
            listener.onResult(result);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return downloadConfigFile((String[]) params);
    }

    @Override
    protected void onPostExecute(Object object) {
        notifyResult((Integer) object);
    }

    private CoreCloudDef.CoreFileInfo findConfigFile() {
        CoreCloudDef.CoreFileInfo result = null;

        PreferenceStore preStore = PreferenceStore.open(context, "GeneralInfo");
        // -100 marks that no item id is cached; the version defaults to 1 when unset.
        long configItemId = preStore.getLong("com.talmera.aws.ConfigFileItemId", -100L);
        long configVersion = preStore.getLong("com.talmera.aws.ConfigFileVersion", 1L);
        if (configItemId != -100) {
            CoreCloudDef.CoreFileInfo fileInfo = new CoreCloudDef.CoreFileInfo();
            int retCode = CoreCloudAPI.getInstance().getFileInfo(String.valueOf(configItemId), "",
                    configVersion, fileInfo, true, null);
            Logger.info("DownloadConfigFileTask", "get config file by itemid :" + retCode);
            // A cached hit counts only when the lookup returns 0 and the file type is 13, the same
            // type the list scan requires.
            if (retCode == 0 && fileInfo.dwFileType == 13) {
                return fileInfo;
            } else {
                // On a miss the cache is reset to -100 and version 0 before retrying, so the retry
                // takes the list-scan branch.
                preStore.putLong("com.talmera.aws.ConfigFileItemId", -100L);
                preStore.putLong("com.talmera.aws.ConfigFileVersion", 0L);
                preStore.commit();
                // Example: the first miss retries with retryCount becoming 1, the next miss with
                // 2, and a third miss returns null.
                if (retryCount < 2) {
                    Logger.info("DownloadConfigFileTask", "get config file repeat:" + retryCount);
                    retryCount++;
                    result = findConfigFile();
                }
            }
        } else {
            CoreCloudDef.CoreGetFileListParam param = new CoreCloudDef.CoreGetFileListParam();
            // Lists hidden files recursively, starting from parent id "0".
            param.szParentFileID = "0";
            param.bHidden = true;
            param.bRecursion = true;
            CoreCloudDef.CoreFileInfo[] fileInfoArray = CoreCloudAPI.getInstance().getFileList(param, null).pFileInfo;
            // A null list is treated like a failed lookup and retried under the same count.
            if (fileInfoArray == null) {
                if (retryCount < 2) {
                    Logger.info("DownloadConfigFileTask", "get config file repeat:" + retryCount);
                    retryCount++;
                    result = findConfigFile();
                }
            } else if (fileInfoArray.length >= 1) {
                // The first type-13 entry named devices.xml, in any case, whose remote path starts
                // with the fixed config path wins. Its id and version are cached for the next
                // lookup.
                for (CoreCloudDef.CoreFileInfo fileInfo : fileInfoArray) {
                    if (fileInfo.dwFileType == 13) {
                        if (fileInfo.szName.equalsIgnoreCase("devices.xml")
                                && fileInfo.szPathRemote.startsWith("/arc_IPCamera_Config/devices.xml")) {
                            preStore.putLong("com.talmera.aws.ConfigFileItemId", Long.parseLong(fileInfo.szFileID));
                            preStore.putLong("com.talmera.aws.ConfigFileVersion", (long) fileInfo.lVersion);
                            preStore.commit();
                            return fileInfo;
                        }
                    }
                }
            } else {
                // An empty list clears the cache and returns null without a retry.
                preStore.putLong("com.talmera.aws.ConfigFileItemId", -100L);
                preStore.putLong("com.talmera.aws.ConfigFileVersion", 0L);
                preStore.commit();
            }
        }

        // Reaches here with null when a non-empty list held no match, with the cache left as it
        // was, or with whatever a retry returned.
        return result;
    }
}
