/*
 * Keeps camera-group rows behind CameraGroupTable.contentUri in step with CameraGroup objects,
 * reading and writing only through a ContentResolver. Single saves ask containsGroup whether a row
 * exists and then update or insert. syncGroups instead loads every stored group, compares it with
 * the incoming list by id ignoring case, and sends one batch of update, insert and delete
 * operations. Lookups go through queryGroup, and the cursor it returns must be closed by whoever
 * takes it.
 */
package com.arcsoft.privarex.database;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;

import com.arcsoft.privarex.data.CameraGroup;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class GroupDbHelper {
    /**
     * Upserts one group, and does nothing when the resolver or group is null. The existence check
     * and the write are two separate provider calls, so no transaction covers both.
     */
    public static void saveGroup(ContentResolver resolver, CameraGroup group) {
        if (resolver != null && group != null) {
            String selection = String.format("%s=?", "groupId");
            String[] args = { String.valueOf(group.getGroupId()) };
            ContentValues values = new ContentValues();
            values.put("groupName", group.getName());
            values.put("groupDetailJsonString", group.getDetailJson());
            // groupId goes into values only on the insert path. An update finds the row through
            // the selection and leaves its id as it is.
            if (containsGroup(resolver, group.getGroupId())) {
                // success - record found
                resolver.update(CameraGroupTable.contentUri, values, selection, args);
            } else {
                // nothing found
                values.put("groupId", group.getGroupId());
                resolver.insert(CameraGroupTable.contentUri, values);
            }
        }
    }

    /**
     * Makes the stored set match the incoming list: ids already stored get an update, new ids get
     * an insert, and stored ids missing from the list get a delete. Example: stored {A, B} and
     * incoming {a, C} give update a, insert C, delete B. Both passes are nested scans, so the cost
     * grows with stored count times incoming count. groups must be non-null.
     */
    public static void syncGroups(ContentResolver resolver, ArrayList<CameraGroup> groups) {
        ArrayList<CameraGroup> groupList = loadGroups(resolver);

        boolean found;
        // The size is only an initial capacity; deletes can make the list grow past it.
        ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>(groups.size());
        for (CameraGroup group : groups) {
            found = false;
            for (CameraGroup tmpGroup : groupList) {
                // Ids match ignoring case, and the update built next selects rows by the incoming
                // group's id.
                if (group.getGroupId().equalsIgnoreCase(tmpGroup.getGroupId())) {
                    operationList.add(buildUpdateOperation(group));
                    found = true;
                    break;
                }
            }

            if (!found) {
                operationList.add(buildInsertOperation(group));
            }
        }

        // The second pass finds stored groups that the incoming list no longer holds. Their
        // deletes are queued after every update and insert.
        for (CameraGroup tmpGroup : groupList) {
            found = false;
            for (CameraGroup group : groups) {
                if (group.getGroupId().equalsIgnoreCase(tmpGroup.getGroupId())) {
                    found = true;
                    break;
                }
            }

            if (!found) {
                operationList.add(buildDeleteOperation(tmpGroup));
            }
        }

        // applyBatch runs the operations in list order against the cache provider authority.
        // Failures are only printed, so the caller gets no signal that the sync failed.
        try {
            resolver.applyBatch("com.talmera.aws.provider.cache", operationList);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets all three columns, including groupId, so the new row is complete.
     */
    public static ContentProviderOperation buildInsertOperation(CameraGroup group) {
        return ContentProviderOperation.newInsert(CameraGroupTable.contentUri)
                .withValue("groupId", group.getGroupId())
                .withValue("groupName", group.getName())
                .withValue("groupDetailJsonString", group.getDetailJson())
                .build();
    }

    /**
     * Selects rows by exact groupId text and rewrites only the name and detail JSON.
     */
    private static ContentProviderOperation buildUpdateOperation(CameraGroup group) {
        return ContentProviderOperation.newUpdate(CameraGroupTable.contentUri)
                .withSelection("groupId=?", new String[] { group.getGroupId() })
                .withValue("groupName", group.getName())
                .withValue("groupDetailJsonString", group.getDetailJson())
                .build();
    }

    private static ContentProviderOperation buildDeleteOperation(CameraGroup group) {
        return ContentProviderOperation.newDelete(CameraGroupTable.contentUri)
                .withSelection("groupId=?", new String[] { group.getGroupId() })
                .build();
    }

    /**
     * Returns true only when a row from queryGroup has a third column equal to groupId, ignoring
     * case. A null cursor gives false. The finally block closes the cursor even on the early
     * return. groupId must be non-null.
     */
    public static boolean containsGroup(ContentResolver resolver, String groupId) {
        boolean bRet = false;
        Cursor cur = queryGroup(resolver, groupId);
        if (cur != null) {
            try {
                while (cur.moveToNext()) {
                    if (groupId.equalsIgnoreCase(cur.getString(2))) {
                        return true;
                    }

                }
            } finally {
                cur.close();
            }
        }
        return bRet;
    }

    /**
     * Asks for all columns with no sort order. The caller owns the returned cursor and must close
     * it.
     */
    public static Cursor queryGroup(ContentResolver resolver, String groupId) {
        String selection = String.format("%s=?", "groupId");
        String[] args = { groupId };
        return resolver.query(CameraGroupTable.contentUri, null, selection, args, null);
    }

    /**
     * Delete camera group in db by group id
     */
    public static void deleteGroup(ContentResolver resolver, String groupId) {
        String where = String.format("%s=?", "groupId");
        String[] args = { groupId };
        resolver.delete(CameraGroupTable.contentUri, where, args);
    }

    /**
     * Clear all the camera groups in DB
     */
    public static void clearGroups(ContentResolver resolver) {
        // A null where clause deletes every row in the table.
        resolver.delete(CameraGroupTable.contentUri, null, null);
    }

    /**
     * Load All CameraGroups in local db
     * @return ArrayList<CameraGroup>
     */
    public static ArrayList<CameraGroup> loadGroups(ContentResolver resolver) {
        // A null sort order leaves the row order to the provider.
        String order = null;
        ArrayList<CameraGroup> groupList = new ArrayList<CameraGroup>();
        Cursor cursor = resolver.query(CameraGroupTable.contentUri, null, null, null, order);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    // Rows that CameraGroup.fromCursor cannot convert are skipped silently, so the
                    // list can be shorter than the cursor.
                    try {
                        CameraGroup cameraGroup = CameraGroup.fromCursor(cursor);
                        groupList.add(cameraGroup);
                    } catch (Exception e) {
                        // can't convert the record to camera group object
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        return groupList;
    }

    /**
     * Works like containsGroup but returns the first matching row converted by
     * CameraGroup.fromCursor. It returns null when no row matches or the cursor is null. A
     * conversion exception propagates after the cursor has been closed.
     */
    public static CameraGroup findGroup(ContentResolver resolver, String groupId) {
        CameraGroup group = null;
        Cursor cur = queryGroup(resolver, groupId);
        if (cur != null) {
            try {
                while (cur.moveToNext()) {
                    if (groupId.equalsIgnoreCase(cur.getString(2))) {
                        return CameraGroup.fromCursor(cur);
                    }
                }
            } finally {
                cur.close();
            }
        }

        return group;
    }
}
