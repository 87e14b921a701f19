/*
 * Holds the signed-in business account in a lazily created singleton. It loads the native
 * libraries and initialises the SDK once, then keeps the login result, the store list and the
 * current and home store in memory. It also starts one background task per SDK call. attachAccount
 * must run after login, since it fills the login and store list that the cache queries, the
 * contact sync and the login-guarded start methods rely on. Cached store rows are read through
 * StoreCacheHelper, keyed by account name and current store id.
 */
package com.arcsoft.privarex.smb;

import android.content.Context;
import android.database.Cursor;

import com.talmera.aws.R;
import com.arcsoft.privarex.AddressSelectorActivity;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.AppMode;
import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.StoragePaths;
import com.arcsoft.privarex.analytics.FlowInfo;
import com.arcsoft.privarex.data.ContactInfo;
import com.arcsoft.privarex.data.DeviceConfig;
import com.arcsoft.privarex.database.ContactsOperations;
import com.arcsoft.privarex.database.UserDataDb;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.esd.CloseliSMB;
import com.arcsoft.esd.LeCam;
import com.arcsoft.esd.Ret_SMBLogin;
import com.arcsoft.esd.SMBCompanyInfo;

import java.util.ArrayList;
import java.util.List;

public class SmbManager {
    private static final String TAG = SmbManager.class.getSimpleName();

    /**
     * Set by attachAccount and null until then; the start methods that need it return null while
     * it is null.
     */
    private Ret_SMBLogin login;

    /**
     * One entry per company in the login result: null when the result had no company list, and
     * empty when that list was empty.
     */
    private ArrayList<SmbStore> stores;
    /**
     * Kept in memory only; nothing in this class writes it back to the cache.
     */
    private DeviceConfig homeStore;
    /**
     * Chosen by restoreCurrentStore; its id is the company id for the cache queries in this class,
     * or -1 when this is null.
     */
    private SmbStore currentStore;

    private static SmbManager instance;

    /**
     * Becomes true only after an SDK init succeeds.
     */
    private boolean inited = false;

    private LoginResult account;
    private SmbLoginResult stateListener;

    private SmbManager() {
        // The native libraries are loaded before initSdk, whose SDK init calls come right after.
        DeviceUtils.loadLibrary("stlport_shared");
        DeviceUtils.loadLibrary("crypto.so");
        DeviceUtils.loadLibrary("ssl.so");
        DeviceUtils.loadLibrary("ESD");

        initSdk();
    }

    /**
     * The first call also triggers library loading and SDK init.
     */
    public static SmbManager getInstance() {
        if (null == instance) {
            instance = new SmbManager();
        }
        return instance;
    }

    public boolean isLoggedIn() {
        // Needs a login whose user type is 1 or 2, so a login of any other type, such as 0, counts
        // as not logged in. The start methods below check only that login is non-null.
        return null != login && (login.user_Type == 1 || login.user_Type == 2);
    }

    public void setHomeStore(DeviceConfig store) {
        homeStore = store;
    }

    public int getCurrentStoreId() {
        // -1 means no current store and is passed as-is to the cache queries as a company id.
        return null != currentStore ? currentStore.getId() : -1;
    }

    public void setCurrentStore(SmbStore store) {
        // Null is ignored, so callers cannot clear the current store; only restoreCurrentStore
        // sets it back to null.
        if (null != store) {
            currentStore = store;
        }
    }

    public SmbStore getCurrentStore() {
        return null != currentStore ? currentStore : null;
    }

    public String getCurrentStoreName() {
        return null != currentStore ? currentStore.getName() : null;
    }

    public String getAccountName() {
        return null != account ? account.getAccount() : null;
    }

    public void attachAccount(LoginResult account) {
        // The account is set before the store list is built because the cache queries read
        // getAccountName. saveContacts follows buildStoreList because it does nothing until a
        // current store is chosen. The argument must be non-null since getInfo is called on it.
        this.account = account;
        login = this.account.getInfo();
        buildStoreList(login);
        saveContacts(login);
        loadOrCreateHomeStore();
    }

    public void setStateListener(SmbLoginResult stateListener) {
        this.stateListener = stateListener;
    }

    private void loadOrCreateHomeStore() {
        // The helper matches the first argument against the company-id column and the second
        // against the record-type column, so this reads record-type 0 rows for the current store.
        Cursor cursor = StoreCacheHelper.queryStoresByTypeAndParent(IPCamApplication.getAppContext().getContentResolver(),
                getCurrentStoreId(), 0);

        if (cursor.getCount() > 0) { // 已缓存了总部信息，则取最近的
            cursor.moveToLast();
            setHomeStore(UserDataDb.fromCursor(cursor));
        } else { // 未获取到总部信息，则生成默认的总部信息
            // Fourth value 1 is the value that saveStore deletes and queryStoreInfos skips; the
            // company is the current store id, or -1 when none is chosen.
            DeviceConfig home = new DeviceConfig();
            home.setLabel(SmbManager.getInstance().getAccountName());
            home.setSecondValue(getCurrentStoreId());
            home.setFourthValue(1);
            home.setFifthValue(-1);
            home.setText(IPCamApplication.getAppContext().getString(R.string.smb_home_nation));

            setHomeStore(home);
        }
        cursor.close();
    }

    private boolean initSdk() {
        // Returns at once once an init has already succeeded.
        if (inited) {
            return inited;
        }

        if (AppConfig.appMode == AppMode.PrivarexSMB) {
            // In SMB mode only a return code of 0 counts as success; any other code leaves inited
            // false.
            int ret = CloseliSMB.Init(StoragePaths.getCloudIniPath(), 3, 30);
            Logger.info(TAG, String.format("init result=[%s]", ret));
            if (0 == ret) {
                inited = true;
            }
        } else {
            // Other modes take the boolean result of their init call directly.
            inited = LeCam.Init(StoragePaths.getCloudIniPath(), StoragePaths.getDefaultCaCertPath(),
                    AppConfig.appMode.getAppKey(), AppConfig.appMode.getSecret(), true, false,
                    FlowInfo.getFlowInfo(IPCamApplication.getAppContext()));
            Logger.info(TAG, String.format("isInited is %s", inited));
        }

        return inited;
    }

    private void buildStoreList(Ret_SMBLogin loginRet) {
        // Rebuilt from scratch on each call, and the current store is chosen again from the new
        // list.
        if (null != loginRet.companyList) {
            stores = new ArrayList<>();
            for (SMBCompanyInfo companyInfo : loginRet.companyList) {
                SmbStore item = new SmbStore(companyInfo);
                stores.add(item);
            }
        } else {
            stores = null;
        }

        restoreCurrentStore();
    }

    /**
     * Picks the store whose id equals the company id of the first cached record-type 0 row for
     * this account, else the first store. Example: store ids [7, 12] with cached company 12 give
     * store 12, while cached company 5 gives store 7.
     */
    private void restoreCurrentStore() {
        if (null != stores && stores.size() > 0) {
            Cursor cursor = StoreCacheHelper.queryStoresByParent(IPCamApplication.getAppContext().getContentResolver(), 0);

            try {
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        DeviceConfig config = UserDataDb.fromCursor(cursor);
                        for (SmbStore store : stores) {
                            if (store.getId() == config.getSecondValue()) {
                                currentStore = store;
                                // Returning inside try still runs the finally block, so the cursor
                                // is closed on this path too.
                                return;
                            }
                        }
                    }
                }
            } finally {
                cursor.close();
            }

            // Reached when nothing matched; the list is non-empty here, so index 0 exists.
            setCurrentStore(stores.get(0));
        } else {
            // Covers both a null and an empty list. The field is cleared directly because
            // setCurrentStore would ignore null.
            currentStore = null;
        }
    }

    public ArrayList<SmbStore> getStores() {
        // Returns the manager's own list, not a copy, so changes made by callers alter the
        // manager's state.
        return null != stores ? stores : null;
    }

    public void saveContacts(Ret_SMBLogin loginRet) {
        // After buildStoreList, a current store exists only when the store list is non-empty.
        if (null != currentStore) {
            List<ContactInfo> contacts = new ArrayList<>();
            for (SmbStore store : SmbManager.getInstance().getStores()) {
                // One contact per store, built from its contact name and number with type 2.
                contacts.add(new ContactInfo(store.getContactName(), store.getContactNumber(), 2));
            }

            ContactsOperations.syncContacts(IPCamApplication.getAppContext().getContentResolver(), contacts);
        }
    }

    public ArrayList<AddressSelectorActivity.SelectedStoreInfo> queryStoreInfos(Context context) {
        ArrayList<AddressSelectorActivity.SelectedStoreInfo> stores = new ArrayList<>(3);
        // Reads record-type 2 rows for the current store's company id.
        Cursor cursor = StoreCacheHelper.queryStoresByTypeAndParent(IPCamApplication.getAppContext().getContentResolver(),
                getCurrentStoreId(), 2);

        ArrayList<DeviceConfig> tempList = new ArrayList<>();
        try {
            // Rows are walked from last to first, so the result is in reverse cursor order. Rows
            // with fourth value 1 are skipped.
            if (cursor.getCount() > 0 && cursor.moveToLast()) {
                do {
                    DeviceConfig config = UserDataDb.fromCursor(cursor);
                    if (config.getFourthValue() != 1) {
                        tempList.add(config);
                    }
                } while (cursor.moveToPrevious());

                for (DeviceConfig config : tempList) {
                    AddressSelectorActivity.SelectedStoreInfo info = new AddressSelectorActivity.SelectedStoreInfo();
                    // The fourth value becomes the type, the fifth the id and the text the
                    // address.
                    info.setType(config.getFourthValue());
                    info.setId(config.getFifthValue());
                    info.setAddress(config.getText());

                    stores.add(info);
                }

                stores.trimToSize();
            } else {
                // No rows gives null rather than an empty list, while rows that are all skipped
                // give an empty list.
                stores = null;
            }
        } finally {
            cursor.close();
        }

        return stores;
    }

    public RegistrationTask startRegistration(String phone, String deviceId,
                                                  String keyDeviceId, LoginResultListener listener) {
        // No login check here, nor in binding, account query, login, verify or store update; the
        // task is returned already executing.
        RegistrationTask task = new RegistrationTask(phone, deviceId, keyDeviceId, listener);
        task.execute();

        return task;
    }

    public BindingTask startBinding(String phone, String checkCode, SmbLoginListener listener) {
        BindingTask task = new BindingTask(phone, checkCode, listener);
        task.execute();

        return task;
    }

    public StoreListTask startStoreListQuery(int storeId, int type, StoreListCallback listener) {
        StoreListTask task;
        // Returns null without starting anything before attachAccount, so callers must check for
        // null. The region and follow methods work the same way.
        if (null == login) {
            Logger.warn(TAG, "get store list failed, smb have not login yet!");
            task = null;
        } else {
            // The current store id is passed together with the requested store id and type.
            task = new StoreListTask(getCurrentStoreId(), storeId, type, listener);
            task.execute();
        }

        return task;
    }

    public RegionListTask startProvinceQuery(DistrictQuery query) {
        RegionListTask task;
        if (null == login) {
            Logger.warn(TAG, "get province list failed, smb have not login yet!");
            task = null;
        } else {
            // The first argument is 2 here, 3 for cities and 4 for the next level; the second is
            // the parent id, which is 0 at the top.
            task = new RegionListTask(2, 0, query);
            task.execute();
        }

        return task;
    }

    public RegionListTask startCityQuery(int provinceId, DistrictQuery query) {
        RegionListTask task;
        if (null == login) {
            Logger.warn(TAG, "get city list failed, smb have not login yet!");
            task = null;
        } else {
            task = new RegionListTask(3, provinceId, query);
            task.execute();
        }

        return task;
    }

    public RegionListTask startCountryQuery(int cityId, DistrictQuery query) {
        RegionListTask task;
        if (null == login) {
            Logger.warn(TAG, "get country list failed, smb have not login yet!");
            task = null;
        } else {
            task = new RegionListTask(4, cityId, query);
            task.execute();
        }

        return task;
    }

    public AccountQueryTask startAccountQuery(String phone, AccountQueryCallback listener) {
        AccountQueryTask task = new AccountQueryTask(phone, listener);
        task.execute();

        return task;
    }

    public LoginTask startLogin(String phone, String deviceId, String checkCode, CheckCodeListener listener) {
        LoginTask task = new LoginTask(phone, deviceId, checkCode, listener);
        task.execute();

        return task;
    }

    public VerifyCheckCodeTask startVerifyCheckCode(String phone, String deviceId, String checkCode, VerifyCallback listener) {
        VerifyCheckCodeTask task = new VerifyCheckCodeTask(phone, deviceId, checkCode, listener);
        task.execute();

        return task;
    }

    public AddFollowTask startAddFollow(int storeId, String phone, AddFollowCallback listener) {
        AddFollowTask task;
        if (null == login) {
            Logger.warn(TAG, "add follow failed, smb have not login yet!");
            task = null;
        } else {
            // The request carries the user id from the login result.
            task = new AddFollowTask(login.user_ID, storeId, phone, listener);
            task.execute();
        }

        return task;
    }

    public DeleteFollowTask startDeleteFollow(int storeId, String phone, DeleteFollowCallback listener) {
        DeleteFollowTask task;
        if (null == login) {
            Logger.warn(TAG, "delete follow failed, smb have not login yet!");
            task = null;
        } else {
            task = new DeleteFollowTask(login.user_ID, storeId, phone, listener);
            task.execute();
        }

        return task;
    }

    public UpdateStoreTask startUpdateStore(String codeDesc, String newName, ResultCallback listener) {
        UpdateStoreTask task = new UpdateStoreTask(codeDesc, newName, listener);
        task.execute();

        return task;
    }
}
