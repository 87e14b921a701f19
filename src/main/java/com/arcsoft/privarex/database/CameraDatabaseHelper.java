/*
 * Defines the app's encrypted camera cache database: the base class opens it with a key and an
 * optional file-name suffix, and this class supplies the schema. onCreate builds all ten tables
 * through their adapter classes. onUpgrade either adds or rebuilds single tables for the known
 * steps to versions 25 and 26, or drops every table and calls onCreate, losing all cached rows.
 */
package com.arcsoft.privarex.database;

import android.content.Context;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.AppMode;
import com.arcsoft.privarex.Logger;

import net.sqlcipher.database.SQLiteDatabase;

public class CameraDatabaseHelper extends VersionedDatabaseHelper {
	public CameraDatabaseHelper(Context context) {
		super(context, getDatabaseName(), null, getDatabaseVersion());
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
	    new ThumbCacheDb(db).createTable();
        new PurchasedDb(db).createTable();
		new CameraDbAdapter(db).createTable();
        new ContactsTable(db).createTable();
        new UserDataDb(db).createTable();
        new AppWidgetTable(db).createTable();
        new FrPersonTable(db).createTable();
        new PtzFavoriteDb(db).createTable();
        new CameraGroupTable(db).createTable();
        new CameraSpecialFocusDbAdapter(db).createTable();
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Logger.debug("ManagerXDBHelper", String.format("onUpgrade, old=[%s], new=[%s]", oldVersion, newVersion));
		// A target of 25 only adds the group table, whatever the old version was, so the other
		// tables keep their rows.
		if (newVersion == 25) {
		    new CameraGroupTable(db).createTable();
		    return;
		}
		
		// Going from 24 or 25 to 26 rebuilds only the camera table, so cached cameras are lost but
		// contacts, faces and groups stay; from 24 the group table is added first, as going to 25
		// does.
		if (newVersion == 26 && oldVersion >= 24) {
		    if (oldVersion == 24) {
		        new CameraGroupTable(db).createTable();
		    }
		    // rebuild the camera table for version 26
		    new CameraDbAdapter(db).dropTable();
		    new CameraDbAdapter(db).createTable();
		    return;
		}
		
		// Any other step rebuilds everything; e.g. 22 to 26 skips both guarded drops below, since
		// the face table is dropped only from 23 and the group table only from 25, then onCreate
		// makes all ten.
		new ThumbCacheDb(db).dropTable();
        new PurchasedDb(db).dropTable();
		new CameraDbAdapter(db).dropTable();
		new CameraSpecialFocusDbAdapter(db).dropTable();
        new ContactsTable(db).dropTable();
        new UserDataDb(db).dropTable();
        new AppWidgetTable(db).dropTable();
        new PtzFavoriteDb(db).dropTable();
        if (oldVersion >= 23) {
            new FrPersonTable(db).dropTable();
        }
        if (oldVersion >= 25) {
            new CameraGroupTable(db).dropTable();
        }
		onCreate(db);
	}

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }

	private static String getDatabaseName() {
		// The base class may still append an SDK-level suffix to this name; one app mode uses the
		// name without an extension.
		return AppMode.ChinaMobile == AppConfig.appMode ? "camera" : "camera.db";
	}

	/**
	 * Raising this number is what makes the base helper call onUpgrade with the stored and new
	 * versions.
	 */
	private static int getDatabaseVersion() {
		return 26;
	}
}
