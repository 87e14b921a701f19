/*
 * Serves the cache authority as an Android ContentProvider. A static UriMatcher turns each URI
 * path into a number, and a switch on that number picks a table helper that wraps the writable
 * SQLCipher database from CameraDatabaseHelper. Every call builds a new helper around
 * dbHelper.getWritableDb() and passes selection, values and sort order through unchanged. delete,
 * insert, update and applyBatch run under one ReentrantLock; query runs without it. applyBatch
 * opens a transaction and lets the base ContentProvider apply each operation, which calls back
 * into this provider's insert, update and delete on the same thread.
 */
package com.arcsoft.privarex.database;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

import net.sqlcipher.database.SQLiteDatabase;

public class CacheDataProvider extends ContentProvider {

    /**
     * A URI that matches no path gives NO_MATCH, which falls to each switch's default branch.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        // Each path is the text of a table helper's relative URI, so an incoming URI matches only
        // when its path equals that text exactly. For example, appwidget from AppWidgetTable maps
        // to code 6. Code 10 is registered out of numeric order; the number, not the order,
        // selects the branch.
        uriMatcher.addURI("com.talmera.aws.provider.cache", ThumbCacheDb.TABLE_URI.toString(), 1);
        uriMatcher.addURI("com.talmera.aws.provider.cache", PurchasedDb.TABLE_URI.toString(), 2);
        uriMatcher.addURI("com.talmera.aws.provider.cache", CameraDbAdapter.TABLE_URI.toString(), 3);
        uriMatcher.addURI("com.talmera.aws.provider.cache", CameraSpecialFocusDbAdapter.TABLE_URI.toString(), 10);
        uriMatcher.addURI("com.talmera.aws.provider.cache", ContactsTable.relativeUri.toString(), 4);
        uriMatcher.addURI("com.talmera.aws.provider.cache", UserDataDb.TABLE_URI.toString(), 5);
        uriMatcher.addURI("com.talmera.aws.provider.cache", AppWidgetTable.relativePath.toString(), 6);
        uriMatcher.addURI("com.talmera.aws.provider.cache", FrPersonTable.relativeUri.toString(), 7);
        uriMatcher.addURI("com.talmera.aws.provider.cache", PtzFavoriteDb.TABLE_URI.toString(), 8);
        uriMatcher.addURI("com.talmera.aws.provider.cache", CameraGroupTable.relativeUri.toString(), 9);
    }

    /**
     * The lock is reentrant because applyBatch holds it while ContentProvider.applyBatch calls
     * insert, update and delete on the same thread. Each of those locks again, and a non-reentrant
     * lock would deadlock there.
     */
    private final ReentrantLock lock = new ReentrantLock();
    /**
     * Assigned in onCreate and used by every call to reach the writable database.
     */
    private CameraDatabaseHelper dbHelper;

    @Override
    public boolean onCreate() {
        // Only constructs the helper and opens no tables. Returning true reports that the provider
        // loaded.
        dbHelper = new CameraDatabaseHelper(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Locking in the public method and switching in deleteInternal keeps the unlock in one
        // finally block. That block covers every path, including exceptions thrown by a table
        // helper.
        lock.lock();
        try {
            return deleteInternal(uri, selection, selectionArgs);
        } finally {
            lock.unlock();
        }
    }

    private int deleteInternal(Uri uri, String selection, String[] selectionArgs) {
        int deletedCount = 0;
        int type = uriMatcher.match(uri);
        // The local database declared in case 1 stays in scope for the later cases because the
        // switch body is one block. Each case assigns it before use, so reordering cases means the
        // declaration must stay ahead of its other uses.
        switch (type) {
            case 1:
                SQLiteDatabase database = dbHelper.getWritableDb();
                ThumbCacheDb cacheDb = new ThumbCacheDb(database);
                deletedCount = cacheDb.delete(selection, selectionArgs);
                break;
            case 2:
                database = dbHelper.getWritableDb();
                PurchasedDb purchasedDb = new PurchasedDb(database);
                deletedCount = purchasedDb.delete(selection, selectionArgs);
                break;
            case 3:
                database = dbHelper.getWritableDb();
                CameraDbAdapter cameraDbAdapter = new CameraDbAdapter(database);
                deletedCount = cameraDbAdapter.delete(selection, selectionArgs);
                break;
            case 10:
                database = dbHelper.getWritableDb();
                CameraSpecialFocusDbAdapter specialFocusDbAdapter = new CameraSpecialFocusDbAdapter(database);
                deletedCount = specialFocusDbAdapter.delete(selection, selectionArgs);
                break;
            case 4:
                database = dbHelper.getWritableDb();
                ContactsTable contactsTable = new ContactsTable(database);
                deletedCount = contactsTable.delete(selection, selectionArgs);
                break;
            case 5:
                database = dbHelper.getWritableDb();
                UserDataDb userDataDb = new UserDataDb(database);
                deletedCount = userDataDb.delete(selection, selectionArgs);
                break;
            case 6:
                database = dbHelper.getWritableDb();
                AppWidgetTable appWidgetTable = new AppWidgetTable(database);
                deletedCount = appWidgetTable.delete(selection, selectionArgs);
                break;
            case 7:
                database = dbHelper.getWritableDb();
                FrPersonTable frPersonTable = new FrPersonTable(database);
                deletedCount = frPersonTable.delete(selection, selectionArgs);
                break;
            case 8:
                database = dbHelper.getWritableDb();
                PtzFavoriteDb ptzFavoriteDb = new PtzFavoriteDb(database);
                deletedCount = ptzFavoriteDb.delete(selection, selectionArgs);
                break;
            case 9:
                database = dbHelper.getWritableDb();
                CameraGroupTable cameraGroupTable = new CameraGroupTable(database);
                deletedCount = cameraGroupTable.delete(selection, selectionArgs);
                break;
            // An unknown URI deletes nothing and returns 0 instead of throwing, unlike insert,
            // query and update.
            default:
        }
        return deletedCount;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        lock.lock();
        try {
            return insertInternal(uri, values);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Returns whatever the matched helper's insert returns. For AppWidgetTable that is the new
     * row's URI, and a failed insert surfaces as an SQLException from the helper.
     */
    private Uri insertInternal(Uri uri, ContentValues values) {
        int type = uriMatcher.match(uri);
        Uri result = null;
        SQLiteDatabase database;
        switch (type) {
            case 1:
                database = dbHelper.getWritableDb();
                ThumbCacheDb cacheDb = new ThumbCacheDb(database);
                result = cacheDb.insert(values);
                break;
            case 2:
                database = dbHelper.getWritableDb();
                PurchasedDb purchasedDb = new PurchasedDb(database);
                result = purchasedDb.insert(values);
                break;
            case 3:
                database = dbHelper.getWritableDb();
                CameraDbAdapter cameraDbAdapter = new CameraDbAdapter(database);
                result = cameraDbAdapter.insert(values);
                break;
            case 10:
                database = dbHelper.getWritableDb();
                CameraSpecialFocusDbAdapter specialFocusDbAdapter = new CameraSpecialFocusDbAdapter(database);
                result = specialFocusDbAdapter.insert(values);
                break;
            case 4:
                database = dbHelper.getWritableDb();
                ContactsTable contactsTable = new ContactsTable(database);
                result = contactsTable.insert(values);
                break;
            case 5:
                database = dbHelper.getWritableDb();
                UserDataDb userDataDb = new UserDataDb(database);
                result = userDataDb.insert(values);
                break;
            case 6:
                database = dbHelper.getWritableDb();
                AppWidgetTable appWidgetTable = new AppWidgetTable(database);
                result = appWidgetTable.insert(values);
                break;
            case 7:
                database = dbHelper.getWritableDb();
                FrPersonTable frPersonTable = new FrPersonTable(database);
                result = frPersonTable.insert(values);
                break;
            case 8:
                database = dbHelper.getWritableDb();
                PtzFavoriteDb ptzFavoriteDb = new PtzFavoriteDb(database);
                result = ptzFavoriteDb.insert(values);
                break;
            case 9:
                database = dbHelper.getWritableDb();
                CameraGroupTable cameraGroupTable = new CameraGroupTable(database);
                result = cameraGroupTable.insert(values);
                break;
            default:
                // An unknown URI throws IllegalArgumentException. The lock is still released by
                // insert's finally block.
                throw new IllegalArgumentException("invalide insert data");
        }
        return result;
    }

    /**
     * Queries are not serialized by the lock, and they also open the writable database. The caller
     * owns the returned cursor and must close it.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        int type = uriMatcher.match(uri);
        SQLiteDatabase database;
        switch (type) {
            case 1:
                database = dbHelper.getWritableDb();
                ThumbCacheDb cacheDb = new ThumbCacheDb(database);
                cursor = cacheDb.query(projection, selection, selectionArgs, sortOrder);
                break;
            case 2:
                database = dbHelper.getWritableDb();
                PurchasedDb purchasedDb = new PurchasedDb(database);
                cursor = purchasedDb.query(projection, selection, selectionArgs, sortOrder);
                break;
            case 3:
                database = dbHelper.getWritableDb();
                CameraDbAdapter cameraDbAdapter = new CameraDbAdapter(database);
                cursor = cameraDbAdapter.query(projection, selection, selectionArgs, sortOrder);
                break;
            case 10:
                database = dbHelper.getWritableDb();
                CameraSpecialFocusDbAdapter specialFocusDbAdapter = new CameraSpecialFocusDbAdapter(database);
                cursor = specialFocusDbAdapter.query(projection, selection, selectionArgs, sortOrder);
                break;
            case 4:
                database = dbHelper.getWritableDb();
                ContactsTable contactsTable = new ContactsTable(database);
                cursor = contactsTable.query(projection, selection, selectionArgs, sortOrder);
                break;
            case 5:
                database = dbHelper.getWritableDb();
                UserDataDb userDataDb = new UserDataDb(database);
                cursor = userDataDb.query(projection, selection, selectionArgs, sortOrder);
                break;
            case 6:
                database = dbHelper.getWritableDb();
                AppWidgetTable appWidgetTable = new AppWidgetTable(database);
                cursor = appWidgetTable.query(projection, selection, selectionArgs, sortOrder);
                break;
            case 7:
                database = dbHelper.getWritableDb();
                FrPersonTable frPersonTable = new FrPersonTable(database);
                cursor = frPersonTable.query(projection, selection, selectionArgs, sortOrder);
                break;
            case 8:
                database = dbHelper.getWritableDb();
                PtzFavoriteDb ptzFavoriteDb = new PtzFavoriteDb(database);
                cursor = ptzFavoriteDb.query(projection, selection, selectionArgs, sortOrder);
                break;
            case 9:
                database = dbHelper.getWritableDb();
                CameraGroupTable cameraGroupTable = new CameraGroupTable(database);
                cursor = cameraGroupTable.query(projection, selection, selectionArgs, sortOrder);
                break;
            default:
                // An unmatched path throws here instead of returning null.
                throw new IllegalArgumentException("invalide query data");
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        lock.lock();
        try {
            return updateInternal(uri, values, selection, selectionArgs);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Returns the count that the matched helper's update reports. The values are passed through
     * unchanged.
     */
    private int updateInternal(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int type = uriMatcher.match(uri);
        int udpateCount = 0;
        SQLiteDatabase database;
        switch (type) {
            case 1:
                database = dbHelper.getWritableDb();
                ThumbCacheDb cacheDb = new ThumbCacheDb(database);
                udpateCount = cacheDb.update(values, selection, selectionArgs);
                break;
            case 2:
                database = dbHelper.getWritableDb();
                PurchasedDb purchasedDb = new PurchasedDb(database);
                udpateCount = purchasedDb.update(values, selection, selectionArgs);
                break;
            case 3:
                database = dbHelper.getWritableDb();
                CameraDbAdapter cameraDbAdapter = new CameraDbAdapter(database);
                udpateCount = cameraDbAdapter.update(values, selection, selectionArgs);
                break;
            case 10:
                database = dbHelper.getWritableDb();
                CameraSpecialFocusDbAdapter specialFocusDbAdapter = new CameraSpecialFocusDbAdapter(database);
                udpateCount = specialFocusDbAdapter.update(values, selection, selectionArgs);
                break;
            case 4:
                database = dbHelper.getWritableDb();
                ContactsTable contactsTable = new ContactsTable(database);
                udpateCount = contactsTable.update(values, selection, selectionArgs);
                break;
            case 5:
                database = dbHelper.getWritableDb();
                UserDataDb userDataDb = new UserDataDb(database);
                udpateCount = userDataDb.update(values, selection, selectionArgs);
                break;
            case 6:
                database = dbHelper.getWritableDb();
                AppWidgetTable appWidgetTable = new AppWidgetTable(database);
                udpateCount = appWidgetTable.update(values, selection, selectionArgs);
                break;
            case 7:
                database = dbHelper.getWritableDb();
                FrPersonTable frPersonTable = new FrPersonTable(database);
                udpateCount = frPersonTable.update(values, selection, selectionArgs);
                break;
            case 8:
                database = dbHelper.getWritableDb();
                PtzFavoriteDb ptzFavoriteDb = new PtzFavoriteDb(database);
                udpateCount = ptzFavoriteDb.update(values, selection, selectionArgs);
                break;
            case 9:
                database = dbHelper.getWritableDb();
                CameraGroupTable cameraGroupTable = new CameraGroupTable(database);
                udpateCount = cameraGroupTable.update(values, selection, selectionArgs);
                break;
            default:
                // An unknown URI throws IllegalArgumentException, so any 0 returned from update
                // comes from a matched table.
                throw new IllegalArgumentException("invalide update data");
        }
        return udpateCount;
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        lock.lock();
        try {
            // The lock is taken before the transaction begins and released after it ends, so no
            // other locked write can interleave with the batch.
            return applyBatchInTransaction(operations);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Runs the whole batch inside one transaction on the writable database. applyBatch calls it
     * with the lock held.
     */
    public ContentProviderResult[] applyBatchInTransaction(
            ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        SQLiteDatabase db = dbHelper.getWritableDb();
        // The transaction begins before any operation runs, so operations that write through this
        // same database commit or roll back together.
        db.beginTransaction();
        try {
            ContentProviderResult[] contentProviderResults = super.applyBatch(
                    operations);
            // Reached only if every operation applied without throwing. An
            // OperationApplicationException or a runtime exception skips this line, so
            // endTransaction rolls the changes back.
            db.setTransactionSuccessful();
            return contentProviderResults;
        } finally {
            // Called in finally so the transaction is always ended. It commits only when marked
            // successful.
            db.endTransaction();
        }
    }
}
