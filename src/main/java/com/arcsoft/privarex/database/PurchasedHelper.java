/*
 * Reads and writes purchase rows through a ContentResolver. savePurchase inserts only when
 * containsPurchase finds no row with the same purchaseinfo text, so that column acts as the
 * duplicate key. loadAll converts every row with PurchasedDb.fromCursor, which relies on rows
 * arriving in PurchasedDb's default column order, as its query gives for a null projection.
 */
package com.arcsoft.privarex.database;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.arcsoft.privarex.data.PurchaseRecord;

import java.util.ArrayList;
import java.util.List;

public class PurchasedHelper {

    /**
     * Passes a null projection, selection and sort order, so all rows come back. The caller must
     * close the cursor.
     */
    public static Cursor queryAll(ContentResolver resolver) {
        return resolver.query(PurchasedDb.CONTENT_URI,
                null,
                null,
                null,
                null);
    }

    /**
     * Returns true when at least one row has exactly this purchaseinfo. purchase must be non-null.
     * The cursor is closed in finally whatever happens.
     */
    public static boolean containsPurchase(ContentResolver resolver,
                                           PurchaseRecord purchase) {
        boolean hasPurchase = false;

        Cursor cursor = null;
        try {
            String selection = "purchaseinfo =?";
            String[] args = {purchase.getPurchaseInfo()};

            cursor = resolver.query(PurchasedDb.CONTENT_URI,
                    null,
                    selection,
                    args,
                    null
            );

            if (cursor != null && cursor.moveToFirst()) {
                hasPurchase = true;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return hasPurchase;
    }

    /**
     * Returns an empty list when there are no rows or the cursor is null. A conversion exception
     * propagates after the cursor is closed.
     */
    public static List<PurchaseRecord> loadAll(ContentResolver resolver) {
        Cursor cursor = null;
        List<PurchaseRecord> purchases = new ArrayList<PurchaseRecord>();
        try {
            cursor = queryAll(resolver);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    PurchaseRecord purchase = PurchasedDb.fromCursor(cursor);
                    purchases.add(purchase);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return purchases;
    }

    /*
     * Saving the purchase record to local db unless it is already there.
     */
    public static Uri savePurchase(ContentResolver resolver,
                                   PurchaseRecord purchase) {
        // The method returns null when the purchase was already stored.
        Uri uri = null;

        if (!containsPurchase(resolver, purchase)) {
            ContentValues values = new ContentValues();
            values.put("email", purchase.getEmail());
            // The user column is filled from the email value as well.
            values.put("user", purchase.getEmail());
            values.put("deviceid", purchase.getDeviceId());
            values.put("serviceid", Integer.valueOf(purchase.getServiceId()));
            values.put("purchaseinfo", purchase.getPurchaseInfo());

            uri = resolver.insert(PurchasedDb.CONTENT_URI, values);
        }

        return uri;
    }

    /**
     * Writes the same columns as savePurchase, including email into user, but does no duplicate
     * check.
     */
    public static ContentProviderOperation buildInsertOperation(PurchaseRecord purchase) {
        return ContentProviderOperation.newInsert(PurchasedDb.CONTENT_URI)
                .withValue("email", purchase.getEmail())
                .withValue("user", purchase.getEmail())
                .withValue("deviceid", purchase.getDeviceId())
                .withValue("serviceid", purchase.getServiceId())
                .withValue("purchaseinfo", purchase.getPurchaseInfo())
                .build();
    }

    /*
     * Delete record by local id;
     */
    public static int deleteById(ContentResolver resolver,
                                 int id) {
        // The local row id is bound as text. Returns the number of rows deleted, which is 0 when
        // no row has that id.
        String[] args = {
                String.valueOf(id)
        };
        return resolver.delete(PurchasedDb.CONTENT_URI,
                "_id=?",
                args
        );
    }
}
