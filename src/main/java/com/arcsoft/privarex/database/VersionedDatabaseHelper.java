/*
 * Opens a SQLCipher database whose file name may carry an SDK-level suffix and whose password
 * comes from app configuration. The constructor fixes the name, sets the key, loads the native
 * libraries and opens the database at once.
 */
package com.arcsoft.privarex.database;

import android.content.Context;
import android.os.Build;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.ProductInfo;
import com.arcsoft.privarex.utils.PreferenceStore;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public class VersionedDatabaseHelper extends SQLiteOpenHelper {
    private static int systemVersion = -1;

    // key used to open the encrypted database
    private String dbSuffix = "";

    public VersionedDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name + computeSuffix(context), factory, version);
        initSuffix(context);
        SQLiteDatabase.loadLibs(context);
        // The key and native libraries must be ready before this first open, which runs the
        // subclass's onCreate or onUpgrade before the subclass's own fields are set.
        getReadableDb();
    }

    /**
     * On SDK levels up to ICE_CREAM_SANDWICH_MR1 without the product-key option, the key keeps its
     * initial value.
     */
    private void initSuffix(Context context) {
        if (AppConfig.useProductInfoKey) {
            ProductInfo productInfo = ProductInfo.getInstance();
            productInfo.loadKeys(context);
            dbSuffix = productInfo.getKey();
            return;
        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            AppConfig.appMode.loadConfig(context);
            dbSuffix = AppConfig.appMode.getAppKey();
        }
    }

    /**
     * 切换到4.0以上时重建数据库
     */
    private static String computeSuffix(Context context) {
        // systemVersion is read from preferences once per process and not changed by the writes
        // below. A suffix such as ".28" comes back only when no level was stored yet, or the
        // stored level is ICE_CREAM_SANDWICH_MR1 or lower and the device now runs above it; both
        // cases store the current level.
        if (!AppConfig.appendSdkVersionToDbName) return "";
        PreferenceStore preferenceStore = PreferenceStore.open(context, "GeneralInfo");
        if (systemVersion < 0) {
            systemVersion = preferenceStore.getInt("SystemVersion", 0);
        }
        if (systemVersion <= 0) {
            preferenceStore.putInt("SystemVersion", Build.VERSION.SDK_INT).apply();
            return "." + Build.VERSION.SDK_INT;
        } else if (systemVersion <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 && Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            preferenceStore.putInt("SystemVersion", Build.VERSION.SDK_INT).apply();
            return "." + Build.VERSION.SDK_INT;
        }
        return "";
    }

    public SQLiteDatabase getReadableDb() {
        return super.getReadableDatabase(dbSuffix);
    }

    public SQLiteDatabase getWritableDb() {
        return super.getWritableDatabase(dbSuffix);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
}
