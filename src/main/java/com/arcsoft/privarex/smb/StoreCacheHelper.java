/*
 * Reads and writes cached store rows in the content provider at UserDataDb.CONTENT_URI.
 * DeviceConfig fields map to columns: second value to company id, third to record type, text to
 * title, fourth to scope, fifth to scope id and label to account. Queries filter on the account
 * name from SmbManager, so their results depend on attachAccount having run. saveStore keeps one
 * record-type 0 row per account by update-or-insert. For other types it keeps a short per-company
 * list, deleting duplicates and the first row before it inserts.
 */
package com.arcsoft.privarex.smb;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;

import com.arcsoft.privarex.data.DeviceConfig;
import com.arcsoft.privarex.database.UserDataDb;

import java.util.ArrayList;

public class StoreCacheHelper {
    /**
     * parentId is compared with the record-type column. With no account attached, String.valueOf
     * on the null name yields the text "null", which becomes the selection value.
     */
    public static Cursor queryStoresByParent(ContentResolver contentResolver, int parentId) {
        StringBuilder selectionBuilder = new StringBuilder();
        selectionBuilder.append(UserDataDb.RECORD_TYPE_COLUMN)
                        .append(" = ?")
                        .append(" AND ").append(UserDataDb.ACCOUNT_COLUMN)
                        .append(" =?");
        String[] selectionArgs = {
                String.valueOf(parentId),
                String.valueOf(SmbManager.getInstance().getAccountName())
        };

        return contentResolver.query(UserDataDb.CONTENT_URI, null, selectionBuilder.toString(),
                selectionArgs, null);
    }

    public static Cursor queryStoresByTypeAndParent(ContentResolver contentResolver, int parentId,
                                                                int type) {
        // parentId goes to the company-id column and type to the record-type column; all three
        // values are bound as selection arguments.
        StringBuilder selectionBuilder = new StringBuilder();
        selectionBuilder.append(UserDataDb.COMPANY_ID_COLUMN)
                        .append("=?")
                        .append(" AND ").append(UserDataDb.RECORD_TYPE_COLUMN)
                        .append("=?")
                        .append(" AND ").append(UserDataDb.ACCOUNT_COLUMN)
                        .append(" =?");
        String[] selectionArgs = {
                String.valueOf(parentId),
                String.valueOf(type),
                String.valueOf(SmbManager.getInstance().getAccountName())
        };

        return contentResolver.query(UserDataDb.CONTENT_URI, null, selectionBuilder.toString(),
                selectionArgs, null);
    }

    public static ContentProviderOperation buildInsertOp(DeviceConfig store) {
        // Only builds the operation; nothing is written until it is applied, as saveStore does in
        // its batch.
        return ContentProviderOperation.newInsert(UserDataDb.CONTENT_URI)
                                       .withValue(UserDataDb.COMPANY_ID_COLUMN, store.getSecondValue())
                                       .withValue(UserDataDb.RECORD_TYPE_COLUMN, store.getThirdValue())
                                       .withValue(UserDataDb.TITLE_COLUMN, store.getText())
                                       .withValue(UserDataDb.SCOPE_COLUMN, store.getFourthValue())
                                       .withValue(UserDataDb.SCOPE_ID_COLUMN, store.getFifthValue())
                                       .withValue(UserDataDb.ACCOUNT_COLUMN, store.getLabel())
                                       .build();
    }

    /**
     * The selection matches on record type and the current account name, so every row of that
     * type for this account is overwritten, across all companies.
     */
    private static ContentProviderOperation buildUpdateOp(DeviceConfig store) {
        return ContentProviderOperation.newUpdate(UserDataDb.CONTENT_URI)
                                       .withSelection(UserDataDb.RECORD_TYPE_COLUMN + "=? AND "
                                                       + UserDataDb.ACCOUNT_COLUMN + " =?",
                                               new String[] { String.valueOf(store.getThirdValue()),
                                                       String.valueOf(SmbManager.getInstance().getAccountName()) })
                                       .withValue(UserDataDb.COMPANY_ID_COLUMN, store.getSecondValue())
                                       .withValue(UserDataDb.RECORD_TYPE_COLUMN, store.getThirdValue())
                                       .withValue(UserDataDb.TITLE_COLUMN, store.getText())
                                       .withValue(UserDataDb.SCOPE_COLUMN, store.getFourthValue())
                                       .withValue(UserDataDb.SCOPE_ID_COLUMN, store.getFifthValue())
                                       .withValue(UserDataDb.ACCOUNT_COLUMN, store.getLabel())
                                       .build();
    }

    /**
     * Deletes at once, outside any batch, and returns the number of rows removed. It matches on
     * company id, record type, scope and scope id, but not on the account column.
     */
    public static int deleteStore(ContentResolver contentResolver, DeviceConfig store) {
        StringBuilder where = new StringBuilder();
        where.append(UserDataDb.COMPANY_ID_COLUMN)
             .append("=?")
             .append(" AND ").append(UserDataDb.RECORD_TYPE_COLUMN)
             .append("=?")
             .append(" AND ").append(UserDataDb.SCOPE_COLUMN)
             .append("=?")
             .append(" AND ").append(UserDataDb.SCOPE_ID_COLUMN)
             .append("=?");

        String[] params = new String[] {
                String.valueOf(store.getSecondValue()),
                String.valueOf(store.getThirdValue()),
                String.valueOf(store.getFourthValue()),
                String.valueOf(store.getFifthValue())
        };

        return contentResolver.delete(UserDataDb.CONTENT_URI, where.toString(), params);
    }

    public static void saveStore(ContentResolver resolver, DeviceConfig store) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        // Any record type other than 0 takes this list path; type 0 goes to the update-or-insert
        // branch below.
        if (store.getThirdValue() != 0 && store.getThirdValue() != 0) {
            // The account's record-type 0 row supplies the company id, which overwrites the
            // argument's second value. Without such a row ops stays empty and nothing is saved.
            Cursor cursor = queryStoresByParent(resolver, 0);
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    DeviceConfig config = UserDataDb.fromCursor(cursor);
                    store.setSecondValue(config.getSecondValue());

                    // Existing rows with the same company and record type.
                    Cursor storeCursor = queryStoresByTypeAndParent(resolver, config.getSecondValue(), store.getThirdValue());
                    if (storeCursor.getCount() > 0) {
                        boolean hasDefaultStore = false;
                        boolean hasSameStore = false;
                        // A fresh cursor starts before the first row, so moveToNext visits every
                        // row. Rows with scope 1 are removed, as is any row with the same scope
                        // and scope id, so the new entry replaces its duplicate.
                        while (storeCursor.moveToNext()) {
                            config = UserDataDb.fromCursor(storeCursor);
                            if (config.getFourthValue() == 1) {
                                hasDefaultStore = true;
                                deleteStore(resolver, config);
                            } else if (config.getFourthValue() == store.getFourthValue()
                                    && config.getFifthValue() == store.getFifthValue()) {
                                hasSameStore = true;
                                deleteStore(resolver, config);
                            }
                        }

                        if (!hasSameStore && store.getFourthValue() != 1) {
                            // history is full: drop the oldest entry before inserting
                            int maxCount = hasDefaultStore ? 4 : 3;
                            if (storeCursor.getCount() >= maxCount) {
                                if (storeCursor.moveToFirst()) {
                                    config = UserDataDb.fromCursor(storeCursor);
                                    deleteStore(resolver, config);
                                }
                            }

                            ops.add(buildInsertOp(store));
                        } else {
                            // A matching duplicate was deleted above, or the new entry has scope
                            // 1, so no other row is removed before inserting.
                            ops.add(buildInsertOp(store));
                        }
                    } else {
                        ops.add(buildInsertOp(store));
                    }

                    storeCursor.close();
                }
            }
            cursor.close();
        } else {
            // For type 0 the store's own record type is the query value. An existing row is
            // overwritten through buildUpdateOp, otherwise one is inserted, which keeps a single
            // such row per account.
            Cursor cursor = queryStoresByParent(resolver, store.getThirdValue());
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                ops.add(buildUpdateOp(store));
            } else {
                ops.add(buildInsertOp(store));
            }
            cursor.close();
        }

        try {
            // Failures are only printed and the caller gets no signal. Deletions made above stay
            // in effect either way.
            resolver.applyBatch("com.talmera.aws.provider.cache", ops);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
    }
}
