package net.sqlcipher;

/**
 * Stands in for SQLCipher's {@code net.sqlcipher.Cursor} (net.zetetic:android-database-sqlcipher),
 * whose native library cannot load here: the cursor type that
 * {@link net.sqlcipher.database.SQLiteDatabase#query} returns, an Android cursor.
 */
public interface Cursor extends android.database.Cursor {
}
