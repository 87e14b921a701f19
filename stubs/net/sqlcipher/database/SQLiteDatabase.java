package net.sqlcipher.database;

import android.content.ContentValues;
import android.content.Context;

/**
 * Stands in for SQLCipher's {@code net.sqlcipher.database.SQLiteDatabase}
 * (net.zetetic:android-database-sqlcipher), whose native library cannot load here. It hands every
 * call on to Android's own SQLite ({@link android.database.sqlite.SQLiteDatabase}), so the
 * database is not encrypted: the key given when it is opened is not used.
 */
public class SQLiteDatabase {

    /**
     * Stands in for SQLCipher's cursor factory type. The app passes no factory (null), and none is
     * handed on: Android's default cursors are used.
     */
    public interface CursorFactory {
    }

    private final android.database.sqlite.SQLiteDatabase database;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * SQLCipher loads its native libraries here; Android's SQLite is part of the platform, so
     * there is nothing to load.
     */
    public static void loadLibs(Context context) {
    }

    public void execSQL(String sql) {
        database.execSQL(sql);
    }

    public net.sqlcipher.Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                                      String groupBy, String having, String orderBy) {
        return new CursorWrapper(database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy));
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return database.insert(table, nullColumnHack, values);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return database.update(table, values, whereClause, whereArgs);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return database.delete(table, whereClause, whereArgs);
    }

    public void beginTransaction() {
        database.beginTransaction();
    }

    public void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    public void endTransaction() {
        database.endTransaction();
    }

    /**
     * An Android cursor seen as SQLCipher's cursor type.
     */
    private static class CursorWrapper extends android.database.CursorWrapper implements net.sqlcipher.Cursor {
        CursorWrapper(android.database.Cursor cursor) {
            super(cursor);
        }
    }
}
