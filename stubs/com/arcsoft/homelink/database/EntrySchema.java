package com.arcsoft.homelink.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the maker's {@code com.arcsoft.homelink.database.EntrySchema} (HomeLink SDK): reads
 * the {@link Table} and {@link Column} annotations of an {@link Entry} class and maps its public
 * int, long, boolean, float, double and String fields to SQLite columns.
 */
public final class EntrySchema {
    private final Class<? extends Entry> entryClass;
    private final String tableName;
    private final Field[] fields;
    private final String[] columnNames;

    public EntrySchema(Class<? extends Entry> entryClass) {
        this.entryClass = entryClass;
        Table table = entryClass.getAnnotation(Table.class);
        if (table == null) {
            throw new IllegalArgumentException(entryClass.getName() + " has no @Table");
        }
        tableName = table.value();
        List<Field> list = new ArrayList<Field>();
        // Superclass fields (the row id) come first.
        collectFields(entryClass, list);
        fields = list.toArray(new Field[list.size()]);
        columnNames = new String[fields.length];
        for (int i = 0; i < fields.length; i++) {
            columnNames[i] = fields[i].getAnnotation(Column.class).value();
        }
    }

    private static void collectFields(Class<?> cls, List<Field> out) {
        if (cls == null || cls == Object.class) {
            return;
        }
        collectFields(cls.getSuperclass(), out);
        for (Field field : cls.getDeclaredFields()) {
            if (field.getAnnotation(Column.class) != null && !Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                out.add(field);
            }
        }
    }

    public String getTableName() {
        return tableName;
    }

    public String[] getProjection() {
        return columnNames.clone();
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == float.class || type == double.class) {
            return "REAL";
        }
        return "INTEGER";
    }

    /**
     * Creates the table if it does not exist yet.
     */
    public void createTables(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName).append(" (");
        for (int i = 0; i < fields.length; i++) {
            if (i > 0) {
                sql.append(", ");
            }
            sql.append(columnNames[i]).append(' ');
            if ("_id".equals(columnNames[i])) {
                sql.append("INTEGER PRIMARY KEY AUTOINCREMENT");
            } else {
                sql.append(sqlType(fields[i].getType()));
            }
        }
        sql.append(')');
        db.execSQL(sql.toString());
    }

    public void dropTables(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + tableName);
    }

    /**
     * The column values of an entry; the row id is left out while it is 0 so SQLite assigns one.
     */
    public ContentValues toValues(Entry entry) {
        ContentValues values = new ContentValues();
        try {
            for (int i = 0; i < fields.length; i++) {
                Field field = fields[i];
                Object value = field.get(entry);
                String name = columnNames[i];
                if ("_id".equals(name) && entry.id == 0) {
                    continue;
                }
                if (value == null) {
                    values.putNull(name);
                } else if (value instanceof String) {
                    values.put(name, (String) value);
                } else if (value instanceof Integer) {
                    values.put(name, (Integer) value);
                } else if (value instanceof Long) {
                    values.put(name, (Long) value);
                } else if (value instanceof Boolean) {
                    values.put(name, ((Boolean) value) ? 1 : 0);
                } else if (value instanceof Float) {
                    values.put(name, (Float) value);
                } else if (value instanceof Double) {
                    values.put(name, (Double) value);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    /**
     * Reads the row under the cursor into a new entry; columns missing from the cursor keep their
     * defaults.
     */
    public Entry cursorToObject(Cursor cursor) {
        try {
            Entry entry = entryClass.newInstance();
            for (int i = 0; i < fields.length; i++) {
                int index = cursor.getColumnIndex(columnNames[i]);
                if (index < 0 || cursor.isNull(index)) {
                    continue;
                }
                Field field = fields[i];
                Class<?> type = field.getType();
                if (type == String.class) {
                    field.set(entry, cursor.getString(index));
                } else if (type == int.class) {
                    field.setInt(entry, cursor.getInt(index));
                } else if (type == long.class) {
                    field.setLong(entry, cursor.getLong(index));
                } else if (type == boolean.class) {
                    field.setBoolean(entry, cursor.getInt(index) != 0);
                } else if (type == float.class) {
                    field.setFloat(entry, cursor.getFloat(index));
                } else if (type == double.class) {
                    field.setDouble(entry, cursor.getDouble(index));
                }
            }
            return entry;
        } catch (InstantiationException e) {
            throw new IllegalStateException(e);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Inserts a new entry or replaces the row with its id; returns the row id.
     */
    public long insertOrReplace(SQLiteDatabase db, Entry entry) {
        long id = db.replace(tableName, null, toValues(entry));
        if (id != -1) {
            entry.id = id;
        }
        return id;
    }
}
