package com.arcsoft.homelink.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the maker's {@code com.arcsoft.homelink.database.TableContentProvider} (HomeLink
 * SDK): a content provider over the tables of one SQLite database. Each mapping ties
 * {@code content://authority/path} (all rows) and {@code content://authority/path/#} (one row) to
 * the table of an {@link EntrySchema}.
 */
public class TableContentProvider extends ContentProvider {
    private final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
    private final List<Mapping> mappings = new ArrayList<Mapping>();
    private SQLiteOpenHelper database;

    private static final class Mapping {
        final EntrySchema schema;
        final String mimeSubtype;
        final boolean hasId;

        Mapping(EntrySchema schema, String mimeSubtype, boolean hasId) {
            this.schema = schema;
            this.mimeSubtype = mimeSubtype;
            this.hasId = hasId;
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    public void setDatabase(SQLiteOpenHelper database) {
        this.database = database;
    }

    public void addMapping(String authority, String path, String mimeSubtype, EntrySchema schema) {
        matcher.addURI(authority, path, mappings.size());
        mappings.add(new Mapping(schema, mimeSubtype, false));
        matcher.addURI(authority, path + "/#", mappings.size());
        mappings.add(new Mapping(schema, mimeSubtype, true));
    }

    private Mapping mappingFor(Uri uri) {
        int match = matcher.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return mappings.get(match);
    }

    /** Adds "_id = ?" for a one-row URI to the caller's selection. */
    private static String whereWithId(Mapping mapping, String selection) {
        if (!mapping.hasId) {
            return selection;
        }
        return selection == null || selection.length() == 0 ? "_id = ?" : "(" + selection + ") AND _id = ?";
    }

    private static String[] argsWithId(Mapping mapping, Uri uri, String[] selectionArgs) {
        if (!mapping.hasId) {
            return selectionArgs;
        }
        String id = Long.toString(ContentUris.parseId(uri));
        if (selectionArgs == null) {
            return new String[] { id };
        }
        String[] args = new String[selectionArgs.length + 1];
        System.arraycopy(selectionArgs, 0, args, 0, selectionArgs.length);
        args[selectionArgs.length] = id;
        return args;
    }

    @Override
    public String getType(Uri uri) {
        Mapping mapping = mappingFor(uri);
        return (mapping.hasId ? "vnd.android.cursor.item/" : "vnd.android.cursor.dir/") + mapping.mimeSubtype;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Mapping mapping = mappingFor(uri);
        SQLiteDatabase db = database.getReadableDatabase();
        Cursor cursor = db.query(mapping.schema.getTableName(),
                projection != null ? projection : mapping.schema.getProjection(),
                whereWithId(mapping, selection), argsWithId(mapping, uri, selectionArgs), null, null, sortOrder);
        if (cursor != null && getContext() != null) {
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Mapping mapping = mappingFor(uri);
        long id = database.getWritableDatabase().replace(mapping.schema.getTableName(), null, values);
        if (id == -1) {
            return null;
        }
        notifyChange(uri);
        return mapping.hasId ? uri : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Mapping mapping = mappingFor(uri);
        int count = database.getWritableDatabase().update(mapping.schema.getTableName(), values,
                whereWithId(mapping, selection), argsWithId(mapping, uri, selectionArgs));
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Mapping mapping = mappingFor(uri);
        int count = database.getWritableDatabase().delete(mapping.schema.getTableName(),
                whereWithId(mapping, selection), argsWithId(mapping, uri, selectionArgs));
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    private void notifyChange(Uri uri) {
        if (getContext() != null) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
    }
}
